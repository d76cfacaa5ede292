/*
 * Maps type names from the config definition to IConfigType instances and caches each instance on
 * first use. getOrCreateConfigType checks the cache first. On a miss, a dotted name becomes a
 * Base64ConfigType bound to the loaded class. A plain name is instead instantiated by reflection
 * as a class in com.dravanix.config.type. The map is concurrent, so single lookups and puts need no
 * locking. If two callers create the same type at once, the last put wins.
 */
package com.dravanix.config.resource;

import com.dravanix.config.manager.ConfigException;
import com.dravanix.config.type.Base64ConfigType;
import com.dravanix.config.type.IConfigType;
import com.dravanix.util.Assert;
import com.dravanix.util.ReflectionUtil;
import com.dravanix.util.StringUtil;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.util.ClassUtils;

/**
 * Factory class that allows to provide a list of config types during runtime.
 *<p>
 * Please note that this factory is only able to 
 * <ul>
 * <li>register config types</li>
 * <li>instantiate new known config type implementations</li>
 * </ul>
 * It is <b>not</b> able to register new config type implementations!
 */
public class ConfigTypeFactory {
	public static final String CONFIG_TYPE_SUFFIX = "ConfigType";

	/**
	 * Keys are type names exactly as written in the definition, so "Integer" and "integer" are
	 * cached separately.
	 */
	private final Map<String, IConfigType> configTypes;
	
	/**
	 * Constructor that initializes this factory with a given, prefilled config type map.
	 * @param prefilledConfigTypes Not {@code null}.
	 */
	public ConfigTypeFactory(Map<String, IConfigType> prefilledConfigTypes) {
		// The caller's map is copied, so later changes to it do not reach this factory. A null key
		// or value makes the ConcurrentHashMap copy throw.
		this.configTypes = new ConcurrentHashMap<>(prefilledConfigTypes);
	}
	
	/**
	 * Constructor that initializes this factory with no config type. The necessary config 
	 * type classes from the package {@code com.dravanix.config.type} are instantiated based on 
	 * the {@code type} value of the config property definition.
	 * @see #getOrCreateConfigType(String)
	 */
	public ConfigTypeFactory() {
		this.configTypes = new ConcurrentHashMap<>();
	}
	
	/**
	 * Adds a config type to the type map. The type name is to be given as the type 
	 * attribute of the {@code property} tag in your {@code config-definition.xml}.
	 * @param typeName Not {@code null}.
	 * @param configType Not {@code null}.
	 */
	protected void addConfigType(String typeName, IConfigType configType) {
		this.configTypes.put(typeName, configType);
	}
	
	/**
	 * @param typeName
	 * @return already registered config type or {@code null}.
	 */
	protected IConfigType getConfigType(String typeName) {
		return configTypes.get(typeName);
	}

	/**
	 * @return The config types contained in this factory. Unmodifiable.
	 */
	public Map<String, IConfigType> getConfigTypes() {
		return Collections.unmodifiableMap(configTypes);
	}

	/**
	 * Overrides the current configured config types with the given config types.
	 * @param configTypes Not {@code null}. Replaces all existing config types.
	 */
	public void setConfigTypes(Map<String, IConfigType> configTypes) {
		Assert.notNull(configTypes, "Config types map may not be null!");
		// Clearing in place keeps the same map instance, so unmodifiable views handed out earlier
		// show the new content.
		this.configTypes.clear();
		this.configTypes.putAll(configTypes);
	}

	/**
	 * @param typeName may not be {@code null}.
	 * @return already registered configuration type or newly created implementation of config type interface.
	 */
	public IConfigType getOrCreateConfigType(String typeName) {
		IConfigType configType = getConfigType(typeName);
		if (configType != null) {
			return configType;
		}
		
		IConfigType type;
		// A dot marks a fully qualified class name. The class itself is not instantiated, only
		// recorded as the value type.
		if (typeName.contains(".")) {
			// Config type with a fully qualified class name. Lookup the class and use it as type:
			Base64ConfigType base64Type = new Base64ConfigType<>();
			Class<?> clazz;
			try {
				// The class must be visible to this factory's class loader. A missing class
				// becomes a ConfigDefinitionException keyed by the type name.
				clazz = ClassUtils.forName(typeName, this.getClass().getClassLoader());
			} catch (ClassNotFoundException e) {
				throw new ConfigDefinitionException(typeName, "Config type '"+typeName+"' doesn't exist!", e);
			}
			base64Type.setType(clazz);
			type = base64Type;
		} else {
			// Config type with a simple key for primitive types:
			String simpleName = StringUtil.firstCharToUpperCase(typeName) + CONFIG_TYPE_SUFFIX;
			String fullName = "com.dravanix.config.type."+simpleName;
			try {
				type = (IConfigType)ReflectionUtil.newInstance(fullName);
			} catch (Exception e) {
				String msg = "Can not instantiate class "+simpleName+". Please check if given type defined in config-definiton.xml entry is correct, e.g. integer, boolean, long ...";
				throw new ConfigException(msg, e);
			}
		}
		// Caching means every property with this type name shares one instance.
		this.addConfigType(typeName, type);
		return type;
	}
}
