package com.dravanix.config.transformer;

import com.dravanix.config.model.IPropertyDefinition;

import java.io.Serializable;

/**
 * Implementations of this interface transform encrypted or encoded configuration values to plain ones.
 */
public interface IConfigTransformer {

  /**
   * @param propDef Property definition of property to be transformed
   * @return True, if the transformer supports the transformation of the given property definition, false otherwise.
   */
  boolean supports(final IPropertyDefinition propDef);

  /**
   * @param configValue Encoded or encrypted configuration value
   * @return Plain configuration value corresponding to the given encoded or encrypted one.
   */
  Serializable transform(final Serializable configValue);
}
