/*
 * Contract for the configuration manager, marked deprecated for removal. An implementation
 * receives its collaborators through setters: a property store, release flags, the definition
 * resource, listeners, protected keys and shadow resources. After initialize it answers typed
 * lookups and saves values. Per the Javadoc, lookups fall back to definition defaults when a key
 * has no stored value, and the typed variants return null, false, 0, an empty string or a given
 * default. Saves report through their boolean result whether a protected key or a provider was
 * skipped. Because the interface extends Serializable, every implementation and the state it keeps
 * through these setters must be serializable as well.
 */
package com.dravanix.config.manager;

import com.dravanix.config.listener.IConfigListener;
import com.dravanix.config.model.Configs;
import com.dravanix.config.model.IConfigDefinition;
import com.dravanix.config.model.IPropertyDefinition;
import com.dravanix.config.model.IPropertyGroupDefinition;
import com.dravanix.config.resolver.ReleaseFlagResolver;
import com.dravanix.config.resource.IConfigDefinitionResource;
import com.dravanix.config.resource.IShadowResource;
import com.dravanix.model.IPropertyHolder;
import com.dravanix.model.IPropertyProvider;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * {@link IConfigManager} is the central API for retrieve and persist config properties.
 * It also provides methods for access the types of properties.
 */
@Deprecated(since = "4.56.0", forRemoval = true)
public interface IConfigManager extends Serializable {

    /**
     * Identifier string for the manager; as a compile-time constant it is inlined into callers, so
     * changing it means recompiling them.
     */
    String ID = "configManager";

    /**
     * A key name constant; like ID it is inlined at compile time, and it names an entry rather
     * than holding any key material itself.
     */
    String RANDOM_SECRET_KEY_NAME = "dravanix.gsk";

    /**
     * Common group name for the builtin groups that are loaded at all time.
     */
    String GROUP_NAME_SYSTEM = "__SYSTEM__";

    /**
     * Names of the three combination modes, kept as plain strings, so compare them to read values
     * with equals, not ==.
     */
    String COMBINATION_PRIORITY = "priority";
    String COMBINATION_DOMINANT = "dominant";
    String COMBINATION_CUMULATIVE = "cumulative";

    /**
     * Supplies the Configs store, which can find, save, delete and list IProperty records and back
     * the store up.
     */
    void setConfigs(Configs configs);

    /**
     * Supplies the ReleaseFlagResolver the manager holds; the resolver is a type of its own and
     * this contract describes no more of it.
     */
    void setReleaseFlags(ReleaseFlagResolver releaseFlags);

    /**
     * Supplies the IConfigDefinitionResource. The IConfigDefinition returned by
     * getConfigDefinition is what containsProperty and loadPropertyDefinition consult, per their
     * Javadoc.
     */
    void setConfigDefinitionResource(IConfigDefinitionResource resource);

    /**
     * Registers the IConfigListener instances whose hooks cover loaded values, shadow values, and
     * change collections before and after saving. Extending AbstractConfigListenerAdapter lets a
     * listener override only the hooks it needs.
     */
    void setConfigListeners(List<IConfigListener> configListeners);

    /**
     * Keys given here are the protected ones; per its Javadoc, saveValue(String, Serializable)
     * returns false, not true, when it skips such a key.
     */
    void setProtectedKeys(List<String> protectedKeys);

    /**
     * Supplies the IShadowResource list; the same resource type is what
     * IConfigListener.onShadowValue receives next to a shadow value and its definition.
     */
    void setShadowResources(List<IShadowResource> shadowResources);

    /**
     * combine config values from a propertyHolder and save it into propertyHolder.
     */
    void combineGroupConfigurations(IPropertyHolder propertyHolder);

    /**
     * Takes no parameters, so it can only use what was supplied through the setters above or what
     * the implementation holds itself; set those first if it is to use them.
     */
    void initialize();

    /**
     * Reconfigure the logging subsystem
     */
    void reconfigureLogging();

    /**
     * Save a key-value-pair into db.
     *
     * @param key   key for a config property
     * @param value value for a config property
     * @return true if saved, false if the config is skipped because its protected.
     */
    boolean saveValue(String key, Serializable value);

    /**
     * Save the global config values to the individual config values from the provider.
     * If no {@link com.dravanix.model.IProperty} exists, then its created, if it exists its updated.
     * The transaction participates in an existing one or create a new transaction.
     * The DB is flushed after the save, no further DB manipulations needed.
     *
     * @param configs map with global keys and the values for the respective individuals.
     * @param provider the holder the individuals
     * @return true if the provider is skipped, otherwise false
     */
    boolean saveValues(Map<String, Serializable> configs, IPropertyProvider provider);

    /**
     * Save the config values.
     * If no {@link com.dravanix.model.IProperty} exists, then its created, if it exists its updated.
     * The transaction participates in an existing one or create a new transaction.
     * The DB is flushed after the save, no further DB manipulations needed.
     *
     * @param configs map with keys and the values.
     */
    boolean saveValues(Map<String, Serializable> configs);

    /**
     * Save a key-value pair to one individual.
     */
    boolean saveValue(String key, Serializable value, IPropertyProvider provider);

    /**
     * Get the configuration value for the given key.
     * Defaults will be applied if a key is not found in the configuration.
     *
     * @param key The unique id of an entry.
     * @return The configuration value for the given key or null if not found.
     */
    Serializable findValue(String key);

    /**
     * Retrieves a config value and casts it to boolean
     *
     * @param key The key of the config value
     * @return The casted value or false
     */
    boolean findValueBooleanPrimitive(String key);

    /**
     * Get the configuration value for the given key.
     * Defaults will be applied if a key is not found in the configuration.
     *
     * @param key The unique id of an entry.
     * @return The configuration value for the given key or null if not found.
     */
    Boolean findValueBoolean(String key);

    /**
     * Get the configuration value for the given key.
     * Defaults will be applied if a key is not found in the configuration.
     *
     * @param key The unique id of an entry.
     * @return The configuration value for the given key or null if not found.
     */
    String findValueString(String key);

    /**
     * Get the configuration value for the given key.
     * If the value is null, and empty string is returned.
     * <p>
     * Defaults will be applied if a key is not found in the configuration.
     *
     * @param key The unique id of an entry.
     * @return The configuration value for the given key or an empty string if not found.
     */
    String findValueStringOrEmpty(String key);

    /**
     * Retrieves an individual config value as string.
     * This method will ignore the global config.
     *
     * @param key key of the config value
     */
    String findValueStringOnPropertyProvider(String key, IPropertyProvider propertyProvider);

    /**
     * Get the configuration value for the given key.
     * Defaults will be applied if a key is not found in the configuration.
     *
     * @param key The unique id of an entry.
     * @return The configuration value for the given key or null if not found.
     */
    Integer findValueInteger(String key);

    /**
     * Get the configuration value for the given key.
     * Defaults will be applied if a key is not found in the configuration.
     *
     * @param key The unique id of an entry.
     * @return The configuration value for the given key or null if not found.
     */
    Long findValueLong(String key);

    /**
     * Get long config value for the given key.
     * Defaults will be applied if a key is not found in the configuration.
     *
     * @param key The unique id of an entry.
     * @return 0, if there is no value, or there is no long value store with the given key.
     */
    long findValueLongPrimitive(String key);

    /**
     * Retrieve the INT config value for the given key.
     * Defaults will be applied if a key is not found in the configuration.
     *
     * @param key key of the config value
     * @return 0 if there is no value or there is no int value store with given key.
     */
    int findValueIntPrimitive(String key);

    /**
     * Retrieve the INT array config value for the given key.
     * Defaults will be applied if a key is not found in the configuration.
     *
     * @param key key of the config value
     * @return null if there is no value or there is no int array value store with given key.
     */
    int[] findValueIntArray(String key);

    /**
     * Get the configuration value as string array
     * Defaults will be applied if a key is not found in the configuration.
     *
     * @param key The unique id of an entry.
     * @return The configuration value for the given key or the default value if not found.
     */
    String[] findValueStringArray(String key);

    /**
     * Get the configuration array with given key or default if not available
     *
     * @param key The unique id of an entry.
     * @return The configuration value for the given key or the default value if not found.
     */
    String[] findValueStringArrayOrDefault(String key, String[] defaultValue);

    /**
     * Return map where key is the key of the config entry and thy value its value.<br>
     * Include the value's type extensions
     */
    Map<String, Serializable> findAllJspRelevantValues();

    /**
     * Return map where key is the key of the config entry and thy value its value.<br>
     * only return insensitive values, so some entries can filtered by '.sensitive' type.
     */
    Map<String, Serializable> findAllInsensitiveValues();

    /**
     * Get all {@link IPropertyDefinition} with the given scope, grouped by {@link IPropertyGroupDefinition#getGroup()}
     *
     * @param scope the scope which should be included
     * @return Map with group id as key and the respective definitions as values
     */
    Map<String, List<IPropertyDefinition>> getGroupedPropertyDefinitionsByScope(String scope);

    /**
     * Get the {@link IConfigDefinition} for this {@link IConfigManager}.
     */
    IConfigDefinition getConfigDefinition();

    /**
     * Returns an unmodifiable map containing all active configurations for the actual user.
     * This map is fresh and and not updated later.
     *
     * @return map containing all active configurations.
     */
    Map<String, Serializable> findGlobalValuesByGroupAndAuthoritiesAsMapWithExplicitCasts(String authKey);

    /**
     * finds the value of a config group
     * the key need to be an individual config group like some.config.key[someId]
     * only the value with the exact matching identifier will be found
     */
    Serializable findValueOnPropertyHolder(String key, IPropertyHolder provider);

    /**
     * Provider-based counterpart of findValueOnPropertyHolder. findValueStringOnPropertyProvider
     * is its String-returning variant, and that variant's Javadoc says the global config is
     * ignored.
     */
    Serializable findValueOnPropertyProvider(String key, IPropertyProvider provider);

    /**
     * Return all the property groups the current user is allowed to write
     *
     * @return {@link IPropertyGroupDefinition}s the current user is allowed to write
     */
    List<IPropertyGroupDefinition> findWritablePropertyDefinitionsForAuthorities();

    /**
     * Check if any of the given features is disabled.
     *
     * @param features The keys of the corresponding Config that will be checked
     * @return True if any feature is disabled
     */
    boolean isAnyConditionDisabled(String[] features);

    /**
     * Check if any of the given conditions is activated.
     *
     * @param condition The keys of the corresponding Config that will be checked
     * @return True if any feature is activated.
     */
    boolean isAnyConditionEnabled(String[] condition);

    /**
     * Checks if the config-entry with the given key exists in the config-definition
     *
     * @param keyName The name of the property
     * @return True if the property is defined in the config-definition
     */
    boolean containsProperty(String keyName);

    /**
     * Get the {@link IPropertyDefinition} from the config-definition
     *
     * @param name The name of the property
     * @return The prop definition with the chosen key
     */
    IPropertyDefinition loadPropertyDefinition(String name);
}
