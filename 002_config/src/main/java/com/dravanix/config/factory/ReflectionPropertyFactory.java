package com.dravanix.config.factory;

import com.dravanix.model.IProperty;
import com.dravanix.util.ReflectionUtil;

import java.io.Serializable;

import lombok.Setter;

/**
 * This type of property factory creates instances of the configured IProperty implementation class via reflection.
 */
@Setter
public class ReflectionPropertyFactory implements IPropertyFactory<IProperty> {

    /**
     * The type to use for instantiating
     */
    private Class<? extends IProperty> propertyType;

    /**
     * propertyType has no default and must be set through the generated setter before this is
     * called.
     */
    @Override
    public IProperty createProperty(String name, Serializable value) {
        // The configured class needs a constructor taking (String, Serializable), which receives
        // name then value.
        return (IProperty) ReflectionUtil.newInstanceWithType(propertyType, new Object[]{name, value}, new Class[]{String.class, Serializable.class});
    }
}
