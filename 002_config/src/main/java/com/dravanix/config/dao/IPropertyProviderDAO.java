/*
 * Declares lookups of a property value by name, either globally or scoped to one holder or
 * provider, plus saving a provider and writing a property's default value to every provider.
 */
package com.dravanix.config.dao;

import com.dravanix.model.IProperty;
import com.dravanix.model.IPropertyHolder;
import com.dravanix.model.IPropertyProvider;

import java.io.Serializable;

public interface IPropertyProviderDAO
{
    Serializable findValue(String propertyName);

    Serializable findValueOnPropertyHolder(String propertyName, IPropertyHolder holder);

    Serializable findValueOnPropertyProvider(String propertyName, IPropertyProvider provider);

    void savePropertyProvider(IPropertyProvider propertyProvider);

    void saveDefaultPropertyValueOnAllProviders(IProperty property);
}
