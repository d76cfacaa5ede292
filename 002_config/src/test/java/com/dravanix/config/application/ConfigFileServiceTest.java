/*
 * J6: config files kept in CONFIG_FILE_VALUES through ConfigurationFileService.
 */
package com.dravanix.config.application;

import static org.assertj.core.api.Assertions.assertThat;

import com.dravanix.config.infrastructure.ConfigFileEntityRepository;
import com.dravanix.config.infrastructure.ConfigurationFileService;

import java.util.Random;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

@SpringBootTest
class ConfigFileServiceTest {

  @Autowired
  private ConfigurationFileService files;
  @Autowired
  private ConfigFileEntityRepository rows;

  @Test
  void storesRetrievesReplacesAndRemovesAFile() throws Exception {
    // The fixed seed 1 makes the 4096 bytes the same on every run, so any failure can be repeated.
    final byte[] content = new byte[4096];
    new Random(1).nextBytes(content);
    files.storeFile("logo.png", content);
    assertThat(files.isFileExisting("logo.png")).isTrue();
    assertThat(files.retrieveFile("logo.png")).isEqualTo(content);

    // Storing again under the same name replaces the content. The row count below shows that this
    // updates the one row instead of adding a second.
    files.storeFile("logo.png", new byte[] {7});
    assertThat(files.retrieveFile("logo.png")).containsExactly(7);
    // Rows are filtered by key, so files stored by other tests in the shared database do not
    // affect the count.
    assertThat(rows.findAll()).filteredOn(row -> row.getKey().equals("logo.png")).hasSize(1);

    files.removeFile("logo.png");
    assertThat(files.isFileExisting("logo.png")).isFalse();
    // A removed file reads as an empty array, not as null.
    assertThat(files.retrieveFile("logo.png")).isEmpty();
  }
}
