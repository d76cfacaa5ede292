/*
 * Byte-level file operations addressed by a path string, each signalling failure through the
 * checked ConfigurationFileServiceException.
 */
package com.dravanix.config.infrastructure;

public interface ConfigurationFileService {

  void removeFile(String filePath) throws ConfigurationFileServiceException;

  void storeFile(String filePath, byte[] content) throws ConfigurationFileServiceException;

  byte[] retrieveFile(String filePath) throws ConfigurationFileServiceException;

  boolean isFileExisting(String filePath) throws ConfigurationFileServiceException;

}
