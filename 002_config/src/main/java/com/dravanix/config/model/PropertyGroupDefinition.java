package com.dravanix.config.model;

import com.dravanix.util.Assert;
import com.dravanix.util.ConvertUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import lombok.Getter;

import org.apache.commons.lang3.StringUtils;

/**
 * Represents property groups as given in the {@code .grouppdef} file. They may
 * be nested in other groups, but not vice versa.
 */
@Getter
public class PropertyGroupDefinition implements IPropertyGroupDefinition {

	/**
	 * Changing this value makes previously serialized groups fail to deserialize.
	 */
	private static final long serialVersionUID = -5479898330753384436L;

	/**
	 * Unique name of the group.
	 */
	private final String name;
	/**
	 * If set to {code true}, this property group should only be displayed
	 * if the user uses a valid business license.
	 */
	private boolean requiresLicense = false;

	/**
	 * Sets a group to be hidden from display. This will automatically apply to all
	 * children.
	 */
	private boolean hidden = false;

	/**
	 * Views may require a minimum right in order to be visible.
	 */
	private String writable;
	/**
	 * If views use dependent property values, they may use this property 
	 * value to carry these values for the browser. The BrowserController
	 * will always put these values as a comma separated list of strings.
	 */
	private String dependencies;
	/**
	 * Properties are only visible/executable if any of these conditional properties that are true for a specific user.
	 */
	private String[] conditionalOn;
	/**
	 * Properties are executable if one of these conditional properties is false for a specific user.
	 */
	private String[] conditionalOnNot;
	

	/**
	 * Store the property definitions associated with this group.
	 */
	private final List<IPropertyDefinition> propertyDefinitions = new ArrayList<>();
	/**
	 * List of attributes as defined by the {@code .groupdef} file.
	 */
	private Map<String, String> attributes = Collections.unmodifiableMap(new HashMap<>());
	/**
	 * Property definitions turned into a map for more quick access.
	 */
	private Map<String, IPropertyDefinition> propertyDefinitionsAsMap;
	
	/**
	 * Creates a new property group definition with the given name and input attributes.
	 * 
	 * @param name Non-null, non-empty name of the property group.
	 * @param attributes The attributes of the property group.
	 */
	public PropertyGroupDefinition(final String name, final Map<String, String> attributes) {
		// The name is checked before any state is set.
		Assert.notNullOrEmpty(name, "Group name may not be null or empty!");
		this.name = name;
		// With null attributes, writable stays null, so member properties fall back to "ROLE_ROOT"
		// themselves. Dependencies and both condition arrays also stay null.
		if (attributes != null) {
			this.attributes = Collections.unmodifiableMap(attributes);
			this.hidden = ConvertUtil.convertToBoolean(attributes.get("hidden"), false);
			this.requiresLicense = ConvertUtil.convertToBoolean(attributes.get("licensing"), false);
			// The "requires" attribute feeds the dependencies field.
			this.dependencies = ConvertUtil.convertToString(attributes.get("requires"), StringUtils.EMPTY);
			this.writable = ConvertUtil.convertToString(attributes.get("write"), "ROLE_ROOT");
			// The split neither trims nor drops inner empty parts. An empty attribute yields a
			// one-element array, not an empty one.
			this.conditionalOn = ConvertUtil.convertToString(this.attributes.get("conditionalOn"), StringUtils.EMPTY).split(",");
			this.conditionalOnNot = ConvertUtil.convertToString(this.attributes.get("conditionalOnNot"), StringUtils.EMPTY).split(",");
		}
	}

	@Override
	public Map<String, IPropertyDefinition> getPropertyDefinitionsAsMap() {
		// The map is built once, from the list as it stands on the first call. Definitions added
		// later are not reflected in it.
		if (this.propertyDefinitionsAsMap != null) {
			return this.propertyDefinitionsAsMap;
		}

		// Insertion order follows the list. With a duplicate name, the later definition replaces
		// the earlier value but keeps the first one's position.
		this.propertyDefinitionsAsMap = new LinkedHashMap<>(this.propertyDefinitions.size());
		for (final IPropertyDefinition propertyDefinition : this.propertyDefinitions) {
			this.propertyDefinitionsAsMap.put(propertyDefinition.getName(), propertyDefinition);
		}
		return this.propertyDefinitionsAsMap;
	}

}
