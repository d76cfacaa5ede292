/*
 * J8: the config definition read from each XML source, and the definitions it refuses.
 */
package com.dravanix.config.resource;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.dravanix.config.model.ConfigDefinition;
import com.dravanix.resolver.SpringResourceResolver;
import com.dravanix.util.HomeFolderUtil;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

class XMLConfigDefinitionResourceTest {

  /**
   * Placeholders in order: group name, property name, type, default value, extra XML inside the
   * group, and extra XML after the group.
   */
  private static final String DEFINITION = """
      <config-definition>
        <group name="%s">
          <property name="%s" type="%s" value="%s"/>
          %s
        </group>
        %s
      </config-definition>
      """;

  /**
   * A fresh temporary folder for each test, holding the XML files written below.
   */
  @TempDir
  Path folder;

  /**
   * No file or path is set; parsing without one reads the default definition, as the last check of
   * the first test shows.
   */
  private XMLConfigDefinitionResource resource() {
    final var resource = new XMLConfigDefinitionResource();
    resource.setConfigTypeFactory(new ConfigTypeFactory());
    resource.setResourceResolver(new SpringResourceResolver());
    return resource;
  }

  /**
   * The placeholder after the group is left empty, so each file holds one group.
   */
  private Path write(String fileName, String group, String name, String type, String value, String more) throws IOException {
    return Files.writeString(folder.resolve(fileName), DEFINITION.formatted(group, name, type, value, more, ""));
  }

  @Test
  void readsTypedDefaultsFromEachSource() throws IOException {
    // "2h" as timePeriod is 2 × 3,600,000 = 7,200,000 ms; in a.home the ${dravanix.home}
    // placeholder is replaced by the home folder.
    final var file = write("a.xml", "a", "a.period", "timePeriod", "2h", "<property name=\"a.home\" value=\"${dravanix.home}/data\"/>");
    write("b.xml", "b", "b.list", "emails", "x@example.com, y@example.com", "");

    final var fromFile = resource();
    fromFile.setFile(file);
    final ConfigDefinition definition = fromFile.parse(true);
    assertThat(definition.findPropertyDefinitionByName("a.period").getDefaultValue()).isEqualTo(7_200_000L);
    assertThat(definition.findPropertyDefinitionByName("a.home").getDefaultValue())
        .isEqualTo(HomeFolderUtil.getInstance().getHomeFolder() + "/data");
    assertThat(definition.findPropertyDefinitionByName("a.home").getGroup().getName()).isEqualTo("a");
    // parse(true) caches, so a second call returns the same definition object.
    assertThat(fromFile.parse(true)).isSameAs(definition);

    final var fromPath = resource();
    // A path reads every file in the folder, giving groups a and b; the emails default is split on
    // commas and trimmed.
    fromPath.setPath(folder.toString());
    assertThat(fromPath.parse(true).getPropertyGroupDefinitionsAsMap()).containsOnlyKeys("a", "b");
    assertThat(fromPath.parse(true).findPropertyDefinitionByName("b.list").getDefaultValue())
        .isEqualTo(new String[] {"x@example.com", "y@example.com"});

    // parse(false) skips the cache and rereads, and the system property then narrows the source to
    // b.xml alone.
    System.setProperty(IConfigDefinitionResource.SYSTEM_PROPERTY_CONFIG_DEFINITION, folder.resolve("b.xml").toString());
    try {
      assertThat(fromPath.parse(false).getPropertyGroupDefinitionsAsMap()).containsOnlyKeys("b");
    } finally {
      // Cleared so the property cannot reach other tests in the same JVM.
      System.clearProperty(IConfigDefinitionResource.SYSTEM_PROPERTY_CONFIG_DEFINITION);
    }

    assertThat(resource().parse(true).findPropertyDefinitionByName("test.integer").getDefaultValue()).isEqualTo(5);
  }

  /**
   * Columns: group, property name, type, value, extra XML in the group, extra XML after it, and
   * part of the expected message; '' gives an empty string where a bare empty cell would give
   * null. The rows cover an empty group name, an empty property name, the reserved name
   * dravanix.gsk, an invalid email default, an unknown type, a property defined twice in one group
   * and a group name used twice.
   */
  @ParameterizedTest
  @CsvSource(delimiter = '|', textBlock = """
      ''   | a.name       | string    | x              | ''                                   | ''                        | Group name of element
      g    | ''           | string    | x              | ''                                   | ''                        | Property name of element
      g    | dravanix.gsk | string    | x              | ''                                   | ''                        | is reserved
      g    | a.mail       | email     | not-an-email   | ''                                   | ''                        | is invalid format
      g    | a.unknown    | noSuch    | x              | ''                                   | ''                        | Could not parse config definition
      g    | a.twice      | string    | x              | <property name="a.twice" value="y"/> | ''                        | duplicate property definition 'a.twice'
      g    | a.name       | string    | x              | ''                                   | <group name="g"></group>  | Property group 'g' is not unique
      """)
  void refusesAnInvalidDefinition(String group, String name, String type, String value, String more, String otherGroup,
      String message) throws IOException {
    final var resource = resource();
    // Each row overwrites bad.xml, and parse(false) keeps an earlier result from being reused.
    resource.setFile(Files.writeString(folder.resolve("bad.xml"), DEFINITION.formatted(group, name, type, value, more, otherGroup)));
    assertThatThrownBy(() -> resource.parse(false)).hasMessageContaining(message);
  }
}
