/*
 * Functional contract for building a property of type E from a name and value.
 */
package com.dravanix.config.factory;

import com.dravanix.model.IProperty;

import java.io.Serializable;

@FunctionalInterface
public interface IPropertyFactory<E extends IProperty>
{
    E createProperty(String name, Serializable value);
}
