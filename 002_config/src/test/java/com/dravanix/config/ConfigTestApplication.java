/*
 * The Spring Boot application the module's tests run in: it scans com.dravanix.config on an
 * embedded H2 database, and defines what an application gives the module: the user groups that
 * may not be configured and a listener that records the config events.
 */
package com.dravanix.config;

import com.dravanix.config.listener.AbstractConfigListenerAdapter;
import com.dravanix.config.model.IPropertyChange;
import com.dravanix.config.model.IPropertyDefinition;
import com.dravanix.config.resource.IShadowResource;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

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
}
