/*
 * Gives an empty implementation of every IConfigListener hook, so a subclass overrides only the
 * events it needs. It also has two null-safe helpers for comparing the old and new value of a
 * change.
 */
package com.dravanix.config.listener;

import com.dravanix.config.model.IPropertyChange;
import com.dravanix.config.model.IPropertyDefinition;
import com.dravanix.config.resource.IShadowResource;

import java.io.Serializable;
import java.util.Collection;
import java.util.Objects;

import lombok.extern.log4j.Log4j2;

import org.apache.commons.lang3.StringUtils;

@Log4j2
public abstract class AbstractConfigListenerAdapter implements IConfigListener {
    @Override
    public void onLoadValue(IPropertyDefinition propertyDefinition, Serializable value) {
    }

    @Override
    public void onShadowValue(IPropertyDefinition propertyDefinition, Serializable shadowValue, IShadowResource resource) {
    }

    @Override
    public void onSaveValues(Collection<IPropertyChange> propertyChanges) {
    }

    @Override
    public void afterSaveValues(Collection<IPropertyChange> propertyChanges) {
    }

    /**
     * Two nulls count as equal and a single null as unequal, so (null, false) gives false.
     */
    protected boolean isOldAndNewValueEqual(Boolean oldValue, Boolean newValue) {
        return Objects.equals(oldValue, newValue);
    }

    /**
     * Compares case-sensitively and is null-safe: ("a", "A") gives false, (null, null) gives true.
     */
    protected boolean isOldAndNewValueEqual(String oldValueString, String newValueString) {
        return StringUtils.equals(oldValueString, newValueString);
    }
}
