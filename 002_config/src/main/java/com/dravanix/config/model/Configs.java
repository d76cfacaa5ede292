package com.dravanix.config.model;

import com.dravanix.model.IProperty;

import java.util.List;

/**
 * Access to the configuration properties.
 */
public interface Configs {

    /**
     * Find a configuration by name.
     *
     * @param name The property name.
     * @return The found configuration or null if none was found.
     */
    IProperty findPropertyByName(String name);

    /**
     * Saves the property. If these record does not exist,
     * it will be inserted into database, else it will be updated.
     *
     * @param property The property that will be saved/updated.
     */
    void saveProperty(IProperty property);

    /**
     * Deletes an configuration property.
     * Does nothing if the configuration with the name does not exist.
     *
     * @param property The property that will be deleted.
     */
    void deleteProperty(IProperty property);

    /**
     * Returns an immutable list of all configuration properties.
     *
     * @return All configurations.
     */
    List<IProperty> findAllProperties();

    /**
     * Backup the config-database
     */
    void backupConfig();
}
