/*
 * Contract for the config definition: lookups of property definitions, group definitions and
 * config types, grouping by scope, conversion between stored strings and typed values, and
 * validation. The constants hold the attribute names a definition uses and the default values for
 * scope, write role and UI group. All of them are compile-time strings, so they are inlined into
 * any code that reads them.
 */
package com.dravanix.config.model;

import com.dravanix.config.type.IConfigType;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * {@link IConfigDefinition} is the main interface for working with config-definition.
 * A config-definition object describes the properties used in this project.
 */
public interface IConfigDefinition {
    /**
     * Attribute names as plain strings. Note that ATT_DISPLAY_FILE_PREVIEW uses the ATT_ prefix,
     * not ATTR_, so search for both prefixes when looking up an attribute.
     */
    String ATTR_LICENSING = "licensing";
    String ATTR_NAME = "name";
    String ATTR_SECURE = "secure";
    String ATTR_READONLY = "readonly";
    String ATTR_VALUE = "value";
    String ATTR_HIDDEN = "hidden";
    String ATTR_DEPRECATED = "deprecatedHint";
    String ATTR_DEPRECATED_LINK = "deprecatedLink";
    String ATTR_ISLIST = "list";
    String ATTR_TYPE = "type";
    String ATTR_REQUIRES = "requires";
    String ATTR_RESTARTREQUIRED = "restart";
    String ATTR_COMBINATION = "combination";
    String ATTR_SCOPE = "scope";
    String ATTR_WRITE = "write";
    String ATTR_READ = "read";
    String ATTR_BACKUPREQUIRED = "backupRequired";
    String ATTR_TRIM = "trim";
    String ATTR_UIGROUP = "uiGroup";
    String ATTR_CONDITIONAL_ON = "conditionalOn";
    String ATTR_CONDITIONAL_ON_NOT = "conditionalOnNot";
    String ATTR_DEPENDENT_PROPERTY_NAME = "dependentPropertyName";
    String ATTR_DEPENDENT_ROLE_NAME = "dependentRoleName";
    String ATT_DISPLAY_FILE_PREVIEW = "displayFilePreview";
    /**
     * DEFAULT_SCOPE and SCOPE_GLOBAL hold the same string, so a scope equal to either one matches
     * both.
     */
    String DEFAULT_SCOPE = "global";
    /**
     * The default write authority, expressed as a role name string.
     */
    String DEFAULT_WRITABLE = "ROLE_ROOT";
    String DEFAULT_UIGROUP = "default";

    /**
     * The two scope values. getGroupedPropertyDefinitionsWithScopeAsMap here, and
     * getGroupedPropertyDefinitionsByScope on the manager, each take a scope string like these to
     * choose which definitions are grouped.
     */
    String SCOPE_GROUP = "group";
    String SCOPE_GLOBAL = "global";

    /**
     * Returns a map which contains the individual scope keys to a list of respective definitions.
     *
     * @return a map with the scope groups
     */
    Map<String, List<IPropertyDefinition>> getGroupedPropertyDefinitionsWithScopeAsMap(String scope);

    /**
     * Returns the map of all defined Property Definitions.
     *
     * @return map containing all available property definitions by name as key
     */
    Map<String, IPropertyDefinition> getPropertyDefinitionsAsMap();

    /**
     * Returns a list with property groups, alphabetically ordered
     */
    List<IPropertyGroupDefinition> getPropertyGroupDefinitions();

    /**
     * Returns a map of the property groups
     * Contains nested data structure (old implementation)
     *
     * @return map containing all available property groups by path as key
     */
    Map<String, IPropertyGroupDefinition> getPropertyGroupDefinitionsAsMap();

    /**
     * Returns a map of the available config types
     *
     * @return map containing all available config types by name as key
     */
    Map<String, IConfigType> getConfigTypes();

    /**
     * finds property group definitions
     *
     * @param id property's full unique id
     * @return property group definition
     */
    IPropertyGroupDefinition findPropertyGroupDefinition(String id);

    /**
     * finds property definitions by key
     *
     * @param id property's unique key
     * @return property definition
     */
    IPropertyDefinition findPropertyDefinitionByName(String id);

    /**
     * converts a string into the type specific value type (e.g. config-key.sk.string --> Hallo --> java.lang.String)
     *
     * @param key   config key
     * @param value config value as string
     * @return converted value
     */
    Serializable convertFromString(String key, String value);

    /**
     * converts a typed value into a string
     *
     * @param key   config key
     * @param value converted value
     * @return string value
     */
    String convertToString(String key, Serializable value);

    /**
     * Checks a value against the named property's definition. It returns nothing, so a rejected
     * value can only be reported by throwing.
     */
    void validate(String name, Serializable value);

    /**
     * Tells whether a definition exists under the name; test it first when a missing name must be
     * handled before calling findPropertyDefinitionByName.
     */
    boolean containsPropertyDefinition(String name);
}
