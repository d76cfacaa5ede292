/*
 * Supplies defaults shared by the config types: concatenation is rejected, validation accepts
 * everything, and the type name is derived from the simple class name. It also holds the
 * convertedExplicitlyToString flag, which StringArrayConfigType turns on in its constructor.
 */
package com.dravanix.config.type;

import com.dravanix.config.model.IPropertyDefinition;
import com.dravanix.util.StringUtil;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

public abstract class BaseConfigType<E extends Serializable> implements IConfigType<E> {
  private static final long serialVersionUID = 8605691307724260176L;
  /**
   * Evaluates to 10, the length of the suffix that is removed when the type name is derived.
   */
  private static final int SUFFIX_LENGTH = "ConfigType".length();

  /**
   * Lazily filled cache of the derived type name; it is not set anywhere else.
   */
  private String name;
  /**
   * If this is set to true, the deserialized value has type string, even if the underlying is of some other type.
   * 
   * The underlying string will then have the format suitable for complex types e.g. a _,_ separated list
   */
  @Getter
  @Setter
  protected boolean convertedExplicitlyToString = false;

  /*
   * (non-Javadoc)
   *
   * @see com.dravanix.config.type.IConfigType#concat(java.io.Serializable, java.io.Serializable)
   */
  @Override
  public E concat(final E firstValue, final E secondValue) {
    // Types that can merge values, such as BooleanConfigType and StringArrayConfigType, override
    // this method.
    throw new UnsupportedOperationException("This config type does not provide concatenation feature.");
  }

  /*
   * (non-Javadoc)
   *
   * @see com.dravanix.config.type.IConfigType#getTypeName()
   */
  @Override
  public String getTypeName() {
    // For example, "BooleanConfigType" loses its last 10 characters to become "Boolean", and the
    // first letter is lowered to give "boolean". A simple name shorter than the suffix makes
    // substring throw.
    if (name != null) {
      return name;
    }
    final String simpleName = getClass().getSimpleName();
    name = StringUtil.firstCharToLowerCase(simpleName.substring(0, simpleName.length() - SUFFIX_LENGTH));
    return name;
  }

  /*
   * (non-Javadoc)
   *
   * @see com.dravanix.config.type.IConfigType#validate(java.io.Serializable, com.dravanix.config.model.IPropertyDefinition)
   */
  @Override
  public void validate(final E value, final IPropertyDefinition def) {

  }

}
