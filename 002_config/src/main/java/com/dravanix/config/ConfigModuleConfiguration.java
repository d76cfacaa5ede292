/*
 * Starts the module: the XML config definition resource with its type factory and resource
 * resolver, the userGroup config type as a Spring bean (so that it gets the context and the
 * started event), and the initialized config manager with the store, the shadow resources in the
 * order properties.xml, application properties, system properties (a later one wins), and the
 * application's listeners, authority provider and property provider DAO where it has them.
 */
package com.dravanix.config;

import com.dravanix.config.authority.IAuthorityProvider;
import com.dravanix.config.dao.IPropertyProviderDAO;
import com.dravanix.config.listener.IConfigListener;
import com.dravanix.config.manager.ConfigManager;
import com.dravanix.config.manager.IConfigManager;
import com.dravanix.config.model.Configs;
import com.dravanix.config.resource.ApplicationPropertiesShadowResource;
import com.dravanix.config.resource.ConfigTypeFactory;
import com.dravanix.config.resource.DRAVANIXHomeXMLShadowResource;
import com.dravanix.config.resource.IConfigDefinitionResource;
import com.dravanix.config.resource.SystemPropertiesShadowResource;
import com.dravanix.config.resource.XMLConfigDefinitionResource;
import com.dravanix.config.type.UserGroupConfigType;
import com.dravanix.resolver.SpringResourceResolver;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.ObjectProvider;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class ConfigModuleConfiguration {

  @Bean
  public UserGroupConfigType userGroupConfigType() {
    return new UserGroupConfigType();
  }

  @Bean
  public XMLConfigDefinitionResource configDefinitionResource(UserGroupConfigType userGroupConfigType) {
    final var resource = new XMLConfigDefinitionResource();
    resource.setConfigTypeFactory(new ConfigTypeFactory(Map.of(UserGroupConfigType.TYPE_USER_GROUP, userGroupConfigType)));
    resource.setResourceResolver(new SpringResourceResolver());
    return resource;
  }

  @Bean(IConfigManager.ID)
  public IConfigManager configManager(Configs configs, IConfigDefinitionResource configDefinitionResource,
      DRAVANIXHomeXMLShadowResource homeShadowResource, ApplicationPropertiesShadowResource applicationShadowResource,
      SystemPropertiesShadowResource systemShadowResource, ObjectProvider<IConfigListener> configListeners,
      ObjectProvider<IAuthorityProvider> authorityProvider, ObjectProvider<IPropertyProviderDAO> propertyProviderDAO) {
    final var configManager = new ConfigManager();
    configManager.setConfigs(configs);
    configManager.setConfigDefinitionResource(configDefinitionResource);
    configManager.setShadowResources(List.of(homeShadowResource, applicationShadowResource, systemShadowResource));
    configManager.setConfigListeners(configListeners.orderedStream().toList());
    configManager.setAuthorityProvider(authorityProvider.getIfAvailable());
    configManager.setPropertyProviderDAO(propertyProviderDAO.getIfAvailable());
    configManager.initialize();
    return configManager;
  }
}
