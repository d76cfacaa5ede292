/*
 * J9: shadow values from properties.xml, the application properties and system properties, the
 * listener events, and the user groups the application refuses once started.
 */
package com.dravanix.config.manager;

import static org.assertj.core.api.Assertions.assertThat;

import com.dravanix.config.ConfigTestApplication.RecordingListener;
import com.dravanix.config.application.LoadConfig;
import com.dravanix.config.application.StoreConfig;
import com.dravanix.config.application.dto.ConfigKey;
import com.dravanix.config.application.error.StoreConfigError;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

/**
 * Runs in the full Spring context, whose startup already read the shadow sources and fired their
 * events.
 */
@SpringBootTest
class ShadowValuesTest {

  @Autowired
  private IConfigManager configManager;
  @Autowired
  private RecordingListener listener;
  @Autowired
  private LoadConfig loadConfig;
  @Autowired
  private StoreConfig storeConfig;

  @Test
  void aSystemPropertyShadowsTheOtherSourcesAndListenersSeeEachStep() {
    assertThat(configManager.findValue("test.everywhere")).isEqualTo("from system property");
    // The events must appear in this order, properties.xml before the system property, though
    // other events may come between them.
    assertThat(listener.events).containsSubsequence("shadow:test.everywhere=from properties.xml",
        "shadow:test.everywhere=from system property");

    listener.events.clear();
    // Saving a value and then null each emit a save event followed by a saved event.
    configManager.saveValue("test.root", "x");
    configManager.saveValue("test.root", null);
    assertThat(listener.events).containsExactly("save:test.root", "saved:test.root", "save:test.root", "saved:test.root");
  }

  @Test
  void userGroupsTheApplicationDisallowsAreDroppedOrRefused() {
    final var key = ConfigKey.of("test.userGroups");
    // The list is stored without error, but admins is dropped on load, leaving users and staff;
    // storing admins alone is refused.
    assertThat(storeConfig.storeValue(key, "users, admins, staff")).isEmpty();
    try {
      assertThat(loadConfig.load(key).get().convert().asStringArray()).containsExactly("users", "staff");
      assertThat(storeConfig.storeValue(key, new String[] {"admins"})).contains(StoreConfigError.CONFIGURATION_ERROR);
    } finally {
      // Removed so the shared context keeps no stored user groups.
      storeConfig.removeValue(key);
    }
  }
}
