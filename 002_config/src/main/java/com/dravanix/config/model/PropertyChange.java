/*
 * Immutable IPropertyChange whose fields are set once by the constructor. Lombok generates the
 * getters, while the provider getter is written by hand to wrap the nullable field in an Optional.
 */
package com.dravanix.config.model;

import com.dravanix.model.IPropertyProvider;

import java.io.Serializable;
import java.util.Optional;

import lombok.Getter;

import org.jspecify.annotations.Nullable;

@Getter
public class PropertyChange implements IPropertyChange {

    private final IPropertyDefinition propertyDefinition;
    private final Serializable oldValue;
    private final Serializable newValue;
    private final @Nullable IPropertyProvider propertyProvider;
    private final @Nullable Serializable oldGroupValue;

    /**
     * Form for changes with no provider and no old group value; both become null, so
     * getPropertyProvider returns an empty Optional.
     */
    public PropertyChange(IPropertyDefinition propertyDefinition, Serializable oldValue, Serializable newValue) {
        this(propertyDefinition, oldValue, newValue, null, null);
    }

    public PropertyChange(IPropertyDefinition propertyDefinition, Serializable oldValue, Serializable newValue,
                          @Nullable IPropertyProvider propertyProvider, @Nullable Serializable oldGroupValue) {
        this.propertyDefinition = propertyDefinition;
        this.oldValue = oldValue;
        this.newValue = newValue;
        this.propertyProvider = propertyProvider;
        this.oldGroupValue = oldGroupValue;
    }

    /**
     * Because this method is defined here, Lombok generates no getter for this field, and a null
     * provider yields Optional.empty().
     */
    @Override
    public Optional<IPropertyProvider> getPropertyProvider() {
        return Optional.ofNullable(propertyProvider);
    }
}
