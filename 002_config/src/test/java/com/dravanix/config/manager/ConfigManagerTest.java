/*
 * J11, J12 and J15: the config manager's value maps, conditions, authorities, per-provider values
 * and their combination on a holder, logging and property factories.
 */
package com.dravanix.config.manager;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.dravanix.config.ConfigTestApplication.Provider;
import com.dravanix.config.ConfigTestApplication.ProviderDAO;
import com.dravanix.config.ConfigTestApplication.ProviderProperty;
import com.dravanix.config.ConfigTestApplication.RecordingListener;
import com.dravanix.config.factory.DefaultPropertyFactory;
import com.dravanix.config.factory.ReflectionPropertyFactory;
import com.dravanix.config.model.IPropertyGroupDefinition;
import com.dravanix.config.model.PropertyDefinition;

import java.io.Serializable;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.LoggerContext;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

/**
 * Runs in the full test application context, where ProviderDAO records saved providers and
 * RecordingListener records events; these beans and the manager are shared, so the tests clear
 * events and restore the property factory.
 */
@SpringBootTest
class ConfigManagerTest {

  @Autowired
  private ConfigManager configManager;
  @Autowired
  private ProviderDAO providerDAO;
  @Autowired
  private RecordingListener listener;

  @Test
  void mapsLeaveOutHiddenValuesAndHideOrLeaveOutSecureOnes() {
    // The insensitive map leaves out secure keys, hidden keys and the generated secret key.
    assertThat(configManager.findAllInsensitiveValues())
        .containsEntry("test.integer", 5).containsKey("test.string")
        .doesNotContainKeys("test.secure", "test.hidden", IConfigManager.RANDOM_SECRET_KEY_NAME);
    // The JSP map keeps secure keys but shows ESCAPED_VALUE_DISPLAY in place of their value;
    // hidden keys and the secret key stay out.
    assertThat(configManager.findAllJspRelevantValues())
        .containsEntry("test.secure", PropertyDefinition.ESCAPED_VALUE_DISPLAY).containsEntry("test.boolean", true)
        .doesNotContainKeys("test.hidden", IConfigManager.RANDOM_SECRET_KEY_NAME);
  }

  @Test
  void conditionsSkipBlankKeys() {
    // Blank entries are skipped, not counted: one enabled key is enough for true, and with only
    // off and a blank the answer is false.
    assertThat(configManager.isAnyConditionEnabled(new String[] {"", "test.condition.off", "test.condition.on"})).isTrue();
    assertThat(configManager.isAnyConditionEnabled(new String[] {"test.condition.off", ""})).isFalse();
    // Likewise a blank entry does not count as disabled, so only test.condition.off makes
    // isAnyConditionDisabled true.
    assertThat(configManager.isAnyConditionDisabled(new String[] {"test.condition.on", ""})).isFalse();
    assertThat(configManager.isAnyConditionDisabled(new String[] {"test.condition.on", "test.condition.off"})).isTrue();
  }

  @Test
  void authoritiesChooseWritableGroupsAndReadableValues() {
    // With the authorities of the test context, only the test and providers groups are writable.
    assertThat(configManager.findWritablePropertyDefinitionsForAuthorities())
        .extracting(IPropertyGroupDefinition::getName).containsExactlyInAnyOrder("test", "providers");
    final Map<String, Serializable> values = configManager.findGlobalValuesByGroupAndAuthoritiesAsMapWithExplicitCasts("read");
    // Readable values are kept, while test.unreadable, test.hidden and test.group.priority are
    // left out; the returned map cannot be changed.
    assertThat(values).containsEntry("test.readable", "for admins").containsEntry("test.integer", 5)
        .doesNotContainKeys("test.unreadable", "test.hidden", "test.group.priority");
    assertThatThrownBy(values::clear).isInstanceOf(UnsupportedOperationException.class);
    // An unknown scope gives an empty result rather than an error.
    assertThat(configManager.getGroupedPropertyDefinitionsByScope("nowhere")).isEmpty();
  }

  @Test
  void savesAndFindsValuesOfAProviderThroughAFactory() {
    final var provider = new Provider(Map.of());
    // The reflection factory creates ProviderProperty instances; it is set on the shared manager
    // and replaced by a DefaultPropertyFactory in finally.
    final var factory = new ReflectionPropertyFactory();
    factory.setPropertyType(ProviderProperty.class);
    configManager.setPropertyFactory(factory);
    // Cleared so only the events of this save are checked.
    listener.events.clear();
    try {
      // saveValue on a provider returns false here, while saveValues without a provider returns
      // true at the end of the test.
      assertThat(configManager.saveValue("test.group.cumulative", "a, b", provider)).isFalse();
    } finally {
      configManager.setPropertyFactory(new DefaultPropertyFactory());
    }
    assertThat(provider.findProperty("test.group.cumulative")).isInstanceOf(ProviderProperty.class);
    // "a, b" was read as a list, and its string form joins the entries with a bare comma: "a,b".
    assertThat((String[]) configManager.findValueOnPropertyProvider("test.group.cumulative", provider)).containsExactly("a", "b");
    assertThat(configManager.findValueStringOnPropertyProvider("test.group.cumulative", provider)).isEqualTo("a,b");
    // The provider object itself was saved through ProviderDAO after the change.
    assertThat(providerDAO.saved).last().isSameAs(provider);
    // Each save emits one save event and then one saved event.
    assertThat(listener.events).containsExactly("save:test.group.cumulative", "saved:test.group.cumulative");
    assertThat(configManager.saveValues(Map.of("test.group.priority", true), null)).isTrue();
  }

  @Test
  void combinesProviderValuesByEachCombination() {
    // Three child providers with conflicting values; the holder gets its own values only by
    // combining them.
    final var holder = new Provider(List.of(
        new Provider(Map.of("test.group.cumulative", new String[] {"a"})),
        new Provider(Map.of("test.group.priority", false, "test.group.dominant", false, "test.group.cumulative", new String[] {"b"})),
        new Provider(Map.of("test.group.priority", true, "test.group.dominant", true))));
    configManager.combineGroupConfigurations(holder);
    // priority ends false although the last child says true, dominant ends true although the
    // second child says false, and cumulative joins a then b in child order.
    assertThat(configManager.findValueOnPropertyHolder("test.group.priority", holder)).isEqualTo(false);
    assertThat(configManager.findValueOnPropertyHolder("test.group.dominant", holder)).isEqualTo(true);
    assertThat((String[]) configManager.findValueOnPropertyHolder("test.group.cumulative", holder)).containsExactly("a", "b");
    // Combining also saves the holder through ProviderDAO.
    assertThat(providerDAO.saved).last().isSameAs(holder);
  }

  @Test
  void reconfigureLoggingRereadsTheLoggingConfiguration(@TempDir Path folder) throws Exception {
    final String configuration = """
        <Configuration><Loggers><Logger name="test.logger" level="%s"/><Root level="WARN"/></Loggers></Configuration>""";
    // The running Log4j 2 context; its current location is kept so that finally can restore it.
    final var context = (LoggerContext) LogManager.getContext(false);
    final URI location = context.getConfigLocation();
    final Path file = Files.writeString(folder.resolve("log4j2.xml"), configuration.formatted("INFO"));
    // Setting the location loads the file, with test.logger at INFO.
    context.setConfigLocation(file.toUri());
    try {
      assertThat(LogManager.getLogger("test.logger").isDebugEnabled()).isFalse();
      Files.writeString(file, configuration.formatted("DEBUG"));
      // The rewritten file is not picked up by itself, since the XML sets no monitor interval;
      // reconfigureLogging makes the context read it again.
      assertThat(LogManager.getLogger("test.logger").isDebugEnabled()).isFalse();
      configManager.reconfigureLogging();
      assertThat(LogManager.getLogger("test.logger").isDebugEnabled()).isTrue();
    } finally {
      context.setConfigLocation(location);
    }
  }
}
