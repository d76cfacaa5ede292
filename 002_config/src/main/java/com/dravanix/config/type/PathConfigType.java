/*
 * A string type whose value must be a syntactically valid path that is either missing or a
 * directory.
 */
package com.dravanix.config.type;

import com.dravanix.config.model.IPropertyDefinition;

import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.util.Objects;

/**
 * Config type for handling directory paths
 */
public class PathConfigType extends StringConfigType {

  private static final long serialVersionUID = -8503664935665815271L;

  @Override
  public void validate(final String value, final IPropertyDefinition propertyDefinition) {
    try {
      final Path path = Path.of(value);
      // A path that does not exist passes, and only an existing non-directory fails; for example,
      // an existing regular file is rejected.
      if (Files.exists(path) && !Files.isDirectory(path)) {
        throwValidationException(propertyDefinition, value);
      }
    } catch (final InvalidPathException invalidPathException) {
      // Text that the default file system cannot turn into a path gets the same "not a directory"
      // error.
      throwValidationException(propertyDefinition, value);
    }
  }

  private void throwValidationException(final IPropertyDefinition propertyDefinition, final String value) {
    // "N/A" stands in for the name when no definition is given.
    final String name =
        Objects.isNull(propertyDefinition) ? "N/A" : propertyDefinition.getName();
    throw new ConfigValidationException(name,
        "Path given by property definition '" + name + "' does not point to a directory!", value);
  }

}
