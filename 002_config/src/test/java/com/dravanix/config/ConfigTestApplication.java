/*
 * The Spring Boot application the module's tests run in: it scans com.dravanix.config on an
 * embedded H2 database, and defines what an application gives the module: the user groups that
 * may not be configured, a listener that records the config events, the current user's
 * authorities, and property providers and holders kept in memory with their DAO.
 */
package com.dravanix.config;

import com.dravanix.config.authority.IAuthorityProvider;
import com.dravanix.config.dao.IPropertyProviderDAO;
import com.dravanix.config.listener.AbstractConfigListenerAdapter;
import com.dravanix.config.model.DefaultProperty;
import com.dravanix.config.model.IPropertyChange;
import com.dravanix.config.model.IPropertyDefinition;
import com.dravanix.config.resource.IShadowResource;
import com.dravanix.model.IProperty;
import com.dravanix.model.IPropertyHolder;
import com.dravanix.model.IPropertyProvider;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.Bean;
import org.springframework.stereotype.Component;

@SpringBootApplication
public class ConfigTestApplication {

  @Bean
  public Set<String> forConfigurationDisallowedUserGroups() {
    return Set.of("admins");
  }

  /**
   * Records each event as "kind:property".
   */
  @Component
  public static class RecordingListener extends AbstractConfigListenerAdapter {
    public final List<String> events = new ArrayList<>();

    @Override
    public void onShadowValue(IPropertyDefinition propertyDefinition, Serializable shadowValue, IShadowResource resource) {
      events.add("shadow:" + propertyDefinition.getName() + "=" + shadowValue);
    }

    @Override
    public void onSaveValues(Collection<IPropertyChange> propertyChanges) {
      propertyChanges.forEach(change -> events.add("save:" + change.getPropertyDefinition().getName()));
    }

    @Override
    public void afterSaveValues(Collection<IPropertyChange> propertyChanges) {
      propertyChanges.forEach(change -> events.add("saved:" + change.getPropertyDefinition().getName()));
    }
  }

  @Component
  public static class Authorities implements IAuthorityProvider {
    @Override
    public Set<String> findAuthorities() {
      return Set.of("ROLE_ADMIN");
    }
  }

  /**
   * A provider, or with providers of its own a holder, that keeps its properties in memory.
   */
  @RequiredArgsConstructor
  public static class Provider implements IPropertyHolder {
    private final Map<String, IProperty> properties = new LinkedHashMap<>();
    @Getter
    private final List<IPropertyProvider> propertyProviders;

    public Provider(Map<String, ? extends Serializable> values) {
      this(List.of());
      values.forEach((name, value) -> properties.put(name, new DefaultProperty(name, value)));
    }

    @Override
    public IProperty findProperty(String name) {
      return properties.get(name);
    }

    @Override
    public void addProperty(IProperty property) {
      properties.put(property.getName(), property);
    }
  }

  /**
   * A property class of the application's own, for a ReflectionPropertyFactory to create.
   */
  public static class ProviderProperty extends DefaultProperty {
    public ProviderProperty(String name, Serializable value) {
      super(name, value);
    }
  }

  @Component
  public static class ProviderDAO implements IPropertyProviderDAO {
    public final List<IPropertyProvider> saved = new ArrayList<>();

    @Override
    public Serializable findValue(String propertyName) {
      throw new UnsupportedOperationException();
    }

    @Override
    public Serializable findValueOnPropertyHolder(String propertyName, IPropertyHolder holder) {
      return findValueOnPropertyProvider(propertyName, holder);
    }

    @Override
    public Serializable findValueOnPropertyProvider(String propertyName, IPropertyProvider provider) {
      final IProperty property = provider.findProperty(propertyName);
      return property == null ? null : (Serializable) property.getValue();
    }

    @Override
    public void savePropertyProvider(IPropertyProvider propertyProvider) {
      saved.add(propertyProvider);
    }

    @Override
    public void saveDefaultPropertyValueOnAllProviders(IProperty property) {
      throw new UnsupportedOperationException();
    }
  }
}
