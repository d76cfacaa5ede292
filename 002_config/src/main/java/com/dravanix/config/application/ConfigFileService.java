/*
 * Persists binary configuration files under string keys in the database through
 * ConfigFileEntityRepository, and every public method runs in a transaction because of the
 * class-level annotation. storeFile acts as an upsert: it looks the key up first, then either
 * overwrites the content of the found row or creates a new entity, and saves it. Repository
 * failures in store, remove and existence checks are wrapped in ConfigurationFileServiceException
 * with the key in the message, while retrieveFile lets them pass unwrapped.
 */
package com.dravanix.config.application;

import com.dravanix.config.infrastructure.ConfigFileDatabaseEntity;
import com.dravanix.config.infrastructure.ConfigFileEntityRepository;
import com.dravanix.config.infrastructure.ConfigurationFileService;
import com.dravanix.config.infrastructure.ConfigurationFileServiceException;

import jakarta.transaction.Transactional;

import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Service;

@Service
@Transactional
@RequiredArgsConstructor
public class ConfigFileService implements ConfigurationFileService {

  private final ConfigFileEntityRepository configurationFileEntityRepository;

  @Override
  @Transactional
  public byte[] retrieveFile(String key) {
    // A missing key yields a new empty array, never null, so an absent file and a stored
    // zero-length file look the same here; only isFileExisting tells them apart.
    return configurationFileEntityRepository.findByKey(key)
        .map(ConfigFileDatabaseEntity::getFileContent)
        .orElse(new byte[0]);
  }

  @Override
  public void storeFile(String key, byte[] fileContent) throws ConfigurationFileServiceException {
    try {
      // Reusing the found entity means a second store under the same key updates that row instead
      // of creating another.
      var existing = configurationFileEntityRepository.findByKey(key);
      final ConfigFileDatabaseEntity configFileDatabaseEntity;
      if (existing.isPresent()) {
        configFileDatabaseEntity = existing.get();
        configFileDatabaseEntity.setFileContent(fileContent);
      } else {
        configFileDatabaseEntity = new ConfigFileDatabaseEntity(key, fileContent);
      }
      configurationFileEntityRepository.save(configFileDatabaseEntity);
    } catch (Exception exception) {
      // Any exception, checked or runtime, including one thrown by save, becomes the service
      // exception with the original kept as its cause.
      throw new ConfigurationFileServiceException("Failed to store file with key: %s ".formatted(key), exception);
    }
  }

  @Override
  public void removeFile(String key) throws ConfigurationFileServiceException {
    try {
      configurationFileEntityRepository.removeConfigFileEntityByKey(key);
    } catch (Exception exception) {
      throw new ConfigurationFileServiceException("Failed to remove file with key: %s".formatted(key),
          exception);
    }
  }

  @Override
  @Transactional
  public boolean isFileExisting(String key) throws ConfigurationFileServiceException {
    try {
      return configurationFileEntityRepository.existsByKey(key);
    } catch (Exception exception) {
      throw new ConfigurationFileServiceException("Failed to check whether file with key: %s exists".formatted(key),
          exception);
    }
  }
}
