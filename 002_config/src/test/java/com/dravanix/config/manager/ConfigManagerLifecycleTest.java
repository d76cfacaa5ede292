/*
 * J11: the config manager's start: the definitions it refuses, shadow resources only before it,
 * the generated secret key and the backup before a save of a backup-required property.
 */
package com.dravanix.config.manager;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.argThat;
import static org.mockito.Mockito.inOrder;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.dravanix.config.model.ConfigDefinition;
import com.dravanix.config.model.Configs;
import com.dravanix.config.model.IConfigDefinition;
import com.dravanix.config.model.IPropertyGroupDefinition;
import com.dravanix.config.resource.ConfigTypeFactory;
import com.dravanix.config.resource.IConfigDefinitionResource;
import com.dravanix.config.resource.XMLConfigDefinitionResource;
import com.dravanix.resolver.SpringResourceResolver;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * Builds ConfigManager by hand with a Mockito mock for Configs, so saves and backups can be
 * verified without storage or a Spring context.
 */
class ConfigManagerLifecycleTest {

  /**
   * JUnit 5 creates a new test instance for each method by default, so each test gets a fresh
   * mock.
   */
  private final Configs configs = mock(Configs.class);

  /**
   * Returns a manager that is not yet initialized; the tests pass the definition resource as a
   * one-argument lambda taking the caching flag.
   */
  private ConfigManager manager(IConfigDefinitionResource resource) {
    final var manager = new ConfigManager();
    manager.setConfigs(configs);
    manager.setConfigDefinitionResource(resource);
    return manager;
  }

  /**
   * No file or path is set on the resource, so initialize reads its default definition, which
   * holds test.string and test.backup.
   */
  private ConfigManager startedManager() {
    final var resource = new XMLConfigDefinitionResource();
    resource.setConfigTypeFactory(new ConfigTypeFactory());
    resource.setResourceResolver(new SpringResourceResolver());
    final var manager = manager(resource);
    // Must come before initialize; the first resource returns null and has to be tolerated, the
    // second overrides test.string.
    manager.setShadowResources(List.of(definition -> null, definition -> Map.of("test.string", "shadowed")));
    manager.initialize();
    return manager;
  }

  @Test
  void refusesAnInvalidDefinition() {
    assertThatThrownBy(() -> manager(caching -> null).initialize()).hasMessage("Config definition may not be null!");
    final var empty = new ConfigDefinition(List.of(), new ConfigTypeFactory());
    assertThatThrownBy(() -> manager(caching -> empty).initialize()).hasMessage("Config definition contains no groups!");
    final var group = mock(IPropertyGroupDefinition.class);
    when(group.getName()).thenReturn("g");
    // Arrays.asList is used because List.of refuses null elements.
    when(group.getPropertyDefinitions()).thenReturn(Arrays.asList(null, null));
    final var withNull = mock(IConfigDefinition.class);
    when(withNull.getPropertyGroupDefinitionsAsMap()).thenReturn(Map.of("g", group));
    when(withNull.getPropertyGroupDefinitions()).thenReturn(List.of(group));
    assertThatThrownBy(() -> manager(caching -> withNull).initialize())
        .hasMessage("Property group 'g' returned null as property definition entry -> not allowed!");
    // Asking for a value before initialize is refused as well.
    assertThatThrownBy(() -> manager(caching -> empty).findValue("test.string")).hasMessage("Config manager is not initialized!");
  }

  @Test
  void startsWithShadowValuesAndAGeneratedSecretKeyThenTakesNoMoreShadowResources() {
    final var manager = startedManager();
    assertThat(manager.findValue("test.string")).isEqualTo("shadowed");
    // The mock finds no stored key, so starting generates a secret key and saves it under
    // RANDOM_SECRET_KEY_NAME.
    verify(configs).saveProperty(argThat(property -> property.getName().equals(IConfigManager.RANDOM_SECRET_KEY_NAME)));
    assertThatThrownBy(() -> manager.setShadowResources(List.of()))
        .hasMessage("Cannot set shadow resources after initialization!");
  }

  @Test
  void backsUpOnlyBeforeSavingABackupRequiredProperty() {
    final var manager = startedManager();
    // test.string needs no backup, so no backupConfig call happens for it.
    manager.saveValue("test.string", "no backup");
    verify(configs, never()).backupConfig();
    manager.saveValue("test.backup", "backed up");
    // In order: backupConfig must come before a later saveProperty, the one for test.backup.
    final var order = inOrder(configs);
    order.verify(configs).backupConfig();
    order.verify(configs).saveProperty(any());
  }
}
