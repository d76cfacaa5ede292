/*
 * Indexes configuration property definitions from a list of groups, and converts or validates
 * values through the config type registered for each property. The constructor copies the groups
 * and indexes every property by name and by scope, then group. It rejects reserved or repeated
 * names and finally appends a hidden '__SYSTEM__' group holding the reserved 'dravanix.gsk'
 * property. Conversion and validation look the definition up by name, then resolve its type from
 * the factory's type map.
 */
package com.dravanix.config.model;

import com.dravanix.config.resource.ConfigDefinitionException;
import com.dravanix.config.resource.ConfigTypeFactory;
import com.dravanix.config.type.ConfigTypeConversionException;
import com.dravanix.config.type.IConfigType;
import com.dravanix.util.Assert;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lombok.ToString;

/**
 * Indexes property definitions by name and by scope, then group. It also adds a hidden read-only
 * 'dravanix.gsk' property in a '__SYSTEM__' group.
 */
@ToString
public class ConfigDefinition implements IConfigDefinition
{
	/**
	 * Copied from the constructor argument and then extended with the '__SYSTEM__' group, so it
	 * holds one more entry than the input list.
	 */
	private final List<IPropertyGroupDefinition> propertyGroupDefinitions;
	private final Map<String, IPropertyDefinition> propertyDefinitions = new HashMap<>();
	/**
	 * Maps scope to group name to definitions in input order; for example, two 'user' properties a
	 * and b in group 'mail' give {user={mail=[a, b]}}. The reserved 'dravanix.gsk' property is
	 * never indexed here.
	 */
	private final Map<String, Map<String, List<IPropertyDefinition>>> propertyDefinitionsByScope = new HashMap<>();
	/**
	 * Holds only the caller's groups; '__SYSTEM__' is never put here, so looking it up by name
	 * yields null.
	 */
	private final Map<String, IPropertyGroupDefinition> propertyGroupDefinitionsAsMap = new HashMap<>();
	private final ConfigTypeFactory factory;

	public ConfigDefinition(List<IPropertyGroupDefinition> pgDefinitions, ConfigTypeFactory factory)
	{
		Assert.notNull(pgDefinitions, "Group definitions may not be null!");
		Assert.notNull(factory, "Factory may not be null!");
		Assert.notNull(factory.getConfigTypes(), "Config types may not be null!");
		propertyGroupDefinitions = new ArrayList<>(pgDefinitions);
		this.factory = factory;
		// Property names are checked before group names, so a duplicate or reserved property name
		// is reported even when a group name is also invalid.
		cachePropertyDefinitions(propertyGroupDefinitions);
		Set<String> definedGroups = new HashSet<>(pgDefinitions.size());
		pgDefinitions.forEach(pgd -> {
			// Reserved because createSecretKeyProperty adds a group of this name once this loop
			// has passed.
			if ("__SYSTEM__".equals(pgd.getName())) {
				throw new IllegalArgumentException("Property group __SYSTEM__ may not be set from outside of definition. It's a reserved name!");
			}
			if (definedGroups.contains(pgd.getName())) {
				throw new IllegalArgumentException("Property group '"+pgd.getName() + "' is not unique!");
			}
			definedGroups.add(pgd.getName());
			propertyGroupDefinitionsAsMap.put(pgd.getName(), pgd);
		});
		createSecretKeyProperty();
	}


	private void cachePropertyDefinitions(List<IPropertyGroupDefinition> propertyGroupDefinitions)
	{
		for (var propertyGroupDefinition : propertyGroupDefinitions) {
			for (var pd : propertyGroupDefinition.getPropertyDefinitions()) {
				if ("dravanix.gsk".equals(pd.getName())) {
					throw new IllegalArgumentException("Property definition 'dravanix.gsk' may not be set from outside of definition. It's a reserved name!");
				}
				if (propertyDefinitions.containsKey(pd.getName())) {
					throw new IllegalArgumentException("Config definition contains duplicate property definition '" + pd.getName() + "'!");
				}
				propertyDefinitions.put(pd.getName(), pd);
				final var scope = pd.getScope();
				var mapByGroupName = propertyDefinitionsByScope.get(scope);
				// HashMap permits a null key, so properties with a null scope are grouped under
				// null.
				if (mapByGroupName == null) {
					mapByGroupName = new HashMap<>();
				}
				// The group key comes from the property's own getGroup(), not from the group being
				// iterated.
				final var groupName = pd.getGroup().getName();
				List<IPropertyDefinition> configDefByGroup = mapByGroupName.get(groupName);
				if (configDefByGroup == null) {
					configDefByGroup = new ArrayList<>();
				}
				configDefByGroup.add(pd);
				mapByGroupName.put(groupName, configDefByGroup);
				propertyDefinitionsByScope.put(scope, mapByGroupName);
			}
		}
	}

	@Override
	public Serializable convertFromString(String name, String value)
	{
		IConfigType ct = null;
		// Every exception, including an unknown name, is rewrapped; ct stays null when the failure
		// comes before the type is found, which puts 'UNKNOWN (null)' in the message.
		try {
			var pd = getPropertyDefinitionsAsMap().get(name);
			ct = findConfigTypeByPropertyDefinition(pd);
			return ct.convertFromString(value, pd);
		}
		catch (Exception ex) {
			throw new ConfigTypeConversionException(name,
					"Cannot convert value '" + value + "' of config property '" + name + "' from string using config type '" + ((ct != null) ? ct.getClass().getSimpleName() : "UNKNOWN (null)") + "'!", ex);
		}
	}

	@Override
	public String convertToString(final String name, final Serializable value)
	{
		IConfigType ct = null;
		try {
			final var pd = getPropertyDefinitionsAsMap().get(name);
			ct = findConfigTypeByPropertyDefinition(pd);
			return ct.convertToString(value, pd);
		}
		catch (ConfigTypeConversionException ex) {
			throw new ConfigDefinitionException(name, "Cannot convert value '" + value + "' of config property '" + name + "' "
					+ "to string using config type '" + ct + "'!", ex);
		}
	}

	/**
	 * Runs last in the constructor, after the reserved-name checks, so these entries cannot
	 * collide with caller data. The property gets an empty default and the factory's 'string'
	 * type.
	 */
	private void createSecretKeyProperty()
	{
		final Map<String, String> groupAttributes = Map.of(IConfigDefinition.ATTR_HIDDEN, "true");
		PropertyGroupDefinition g = new PropertyGroupDefinition("__SYSTEM__", groupAttributes);
		final var ct = factory.getOrCreateConfigType("string");
		Map<String, String> attributes = Map.of(IConfigDefinition.ATTR_READONLY, "true", IConfigDefinition.ATTR_HIDDEN, "true");
		var pd = new PropertyDefinition(g, "dravanix.gsk", "", ct, attributes);
		propertyGroupDefinitions.add(g);
		propertyDefinitions.put(pd.getName(), pd);
	}

	private IConfigType findConfigTypeByPropertyDefinition(IPropertyDefinition propDef)
	{
		if (propDef == null) {
			throw new ConfigTypeConversionException(null, "Could not convert value: No config property definition found!");
		}
		// Uses the factory's instance for the property's type name rather than the property's own
		// type object, so conversion follows the factory's map.
		var ct = getConfigTypes().get(propDef.getConfigType().getTypeName());
		if (ct == null) {
			throw new ConfigTypeConversionException(propDef.getName(), "Could not convert value of property '" + propDef.getName() + "': No config type '" + propDef.getConfigType() + "' found!");
		}
		return ct;
	}

	@Override
	public IPropertyDefinition findPropertyDefinitionByName(String configName)
	{
		return getPropertyDefinitionsAsMap().get(configName);
	}

	@Override
	public IPropertyGroupDefinition findPropertyGroupDefinition(String groupName)
	{
		return getPropertyGroupDefinitionsAsMap().get(groupName);
	}

	@Override
	public Map<String, IConfigType> getConfigTypes()
	{
		return factory.getConfigTypes();
	}

	@Override
	public Map<String, List<IPropertyDefinition>> getGroupedPropertyDefinitionsWithScopeAsMap(String scope)
	{
		// Returns null for a scope that has no definitions.
		return propertyDefinitionsByScope.get(scope);
	}

	@Override
	public Map<String, IPropertyDefinition> getPropertyDefinitionsAsMap()
	{
		// Includes the reserved 'dravanix.gsk' property.
		return Collections.unmodifiableMap(propertyDefinitions);
	}

	@Override
	public List<IPropertyGroupDefinition> getPropertyGroupDefinitions()
	{
		// A read-only view of the live list, which includes the '__SYSTEM__' group.
		return Collections.unmodifiableList(propertyGroupDefinitions);
	}

	@Override
	public Map<String, IPropertyGroupDefinition> getPropertyGroupDefinitionsAsMap()
	{
		return Collections.unmodifiableMap(propertyGroupDefinitionsAsMap);
	}

	@Override
	public void validate(String propertyName, Serializable newValue)
	{
		// An unknown name makes findConfigTypeByPropertyDefinition throw
		// ConfigTypeConversionException before any validation runs.
		final var pd = getPropertyDefinitionsAsMap().get(propertyName);
		final var configType = findConfigTypeByPropertyDefinition(pd);
		configType.validate(newValue, pd);
	}

	@Override
	public boolean containsPropertyDefinition(final String propertyName)
	{
		// True for 'dravanix.gsk' as well.
		return propertyDefinitions.containsKey(propertyName);
	}
}
