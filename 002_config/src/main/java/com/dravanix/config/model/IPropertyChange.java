/*
 * A single property change, made of its definition plus old and new value; the provider and the
 * old group value default to absent and null.
 */
package com.dravanix.config.model;

import com.dravanix.model.IPropertyProvider;

import java.io.Serializable;
import java.util.Optional;

public interface IPropertyChange {

    IPropertyDefinition getPropertyDefinition();

    Serializable getOldValue();

    Serializable getNewValue();

    default Optional<IPropertyProvider> getPropertyProvider() {
        return Optional.empty();
    }

    default Serializable getOldGroupValue() {
        return null;
    }
}
