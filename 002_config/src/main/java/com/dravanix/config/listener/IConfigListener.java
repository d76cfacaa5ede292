/*
 * Callback contract for configuration events: a loaded value, a loaded shadow value together with
 * its resource, and a batch of property changes around saving.
 */
package com.dravanix.config.listener;

import com.dravanix.config.model.IPropertyChange;
import com.dravanix.config.model.IPropertyDefinition;
import com.dravanix.config.resource.IShadowResource;

import java.io.Serializable;
import java.util.Collection;

public interface IConfigListener {
    /**
     * trigger if config value is loaded
     */
    void onLoadValue(IPropertyDefinition propertyDefinition, Serializable value);

    /**
     * trigger if shadow config is loaded
     */
    void onShadowValue(IPropertyDefinition propertyDefinition, Serializable shadowValue, IShadowResource resource);

    /**
     * trigger if config value is changed (before save)
     */
    void onSaveValues(Collection<IPropertyChange> propertyChanges);

    /**
     * Takes the same change collection as onSaveValues; by its name it is the hook that runs once
     * the save is done, where the other runs before it.
     */
    void afterSaveValues(Collection<IPropertyChange> propertyChanges);
}
