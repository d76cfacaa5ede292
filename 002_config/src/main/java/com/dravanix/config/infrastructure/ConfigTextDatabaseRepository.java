/*
 * Implements Configs on the CONFIG_TEXT_VALUES table: each property is one row whose value column
 * holds the JSON produced by ConvertToHumanReadableString. Reads decode that JSON back into a
 * DefaultProperty, and writes encode the value before storing it, so the converter always sits
 * between the property model and the entity repository.
 */
package com.dravanix.config.infrastructure;

import com.dravanix.config.model.Configs;
import com.dravanix.config.model.DefaultProperty;
import com.dravanix.model.IProperty;

import java.io.Serializable;
import java.util.List;

import lombok.AllArgsConstructor;

import org.springframework.stereotype.Component;

@Component
@AllArgsConstructor
public class ConfigTextDatabaseRepository implements Configs
{
    private final ConvertToHumanReadableString convertToHumanReadableString;
    private final ConfigTextEntityRepository configTextEntityRepository;

    @Override
    public void backupConfig()
    {
    }

    @Override
    public void deleteProperty(IProperty propertyToDelete)
    {
        // Deletes by name alone; the property's value is ignored.
        configTextEntityRepository.removeConfigTextEntityByKey(propertyToDelete.getName());
    }

    @Override
    public List<IProperty> findAllProperties()
    {
        return configTextEntityRepository.findAll().stream()
                // getValue returns a String, so this picks the decoding overload; a null column gives
                // a property with a null value.
                .<IProperty>map(entity -> new DefaultProperty(entity.getKey(), convertToHumanReadableString.convertValue(entity.getValue())))
                .toList();
    }

    @Override
    public IProperty findPropertyByName(String key)
    {
        // Returns null, not an empty Optional, when no row has this name.
        return configTextEntityRepository.findByKey(key).map(entity ->
                new DefaultProperty(key, convertToHumanReadableString.convertValue(entity.getValue()))).orElse(null);
    }

    @Override
    public void saveProperty(IProperty propertyToSave)
    {
        // The cast selects the encoding overload even when the value is already a String, and it
        // throws ClassCastException if the value is not Serializable.
        final String value = convertToHumanReadableString.convertValue((Serializable) propertyToSave.getValue());
        // Reusing the existing row updates it in place; inserting a second row with the same name
        // would break the unique NAME constraint.
        ConfigTextDatabaseEntity entityToSave = configTextEntityRepository.findByKey(propertyToSave.getName())
                .map(entity -> {
                    entity.setValue(value);
                    return entity;
                }).orElseGet(() -> new ConfigTextDatabaseEntity(propertyToSave.getName(), value));
        configTextEntityRepository.save(entityToSave);
    }
}
