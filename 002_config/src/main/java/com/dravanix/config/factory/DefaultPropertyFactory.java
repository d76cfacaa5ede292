/*
 * Builds DefaultProperty instances from a name and a value; it holds no state, so a single
 * instance can be shared and serialized.
 */
package com.dravanix.config.factory;

import com.dravanix.config.model.DefaultProperty;

import java.io.Serial;
import java.io.Serializable;

public class DefaultPropertyFactory implements IPropertyFactory<DefaultProperty>, Serializable
{
    @Serial
    private static final long serialVersionUID = -2546466780160737984L;

    @Override
    public DefaultProperty createProperty(String propertyName, Serializable value)
    {
        return new DefaultProperty(propertyName, value);
    }
}
