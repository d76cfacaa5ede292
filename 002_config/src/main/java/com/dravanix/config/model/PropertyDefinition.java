package com.dravanix.config.model;

import com.dravanix.config.type.IConfigType;
import com.dravanix.util.Assert;
import com.dravanix.util.ConvertUtil;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import lombok.Data;

import org.apache.commons.lang3.StringUtils;

/**
 * Represents the definition of a property as defined by the DAO. It contains
 * not only the actual value, but also metadata for the value like its name,
 * its possible data type and some other UI specific information.
 */
@Data
public class PropertyDefinition implements IPropertyDefinition {

	/**
	 * Changing this value makes previously serialized instances of this class fail to deserialize.
	 */
	private static final long serialVersionUID = -6702625384093228564L;

	/**
	 * String used to replacement the value of "secure" properties.
	 */
	public static final String ESCAPED_VALUE_DISPLAY = StringUtils.repeat('*', 16); //$NON-NLS-1$

	/**
	 * Renderer type for string values.
	 */
	public static final String TYPE_STRING = "string";
	/**
	 * Renderer type for protected string values. Such properties are rendered as
	 * password fields. They are secure properties.
	 * <p>
	 * If the value is set to {@code ESCAPED_VALUE_DISPLAY} on the client side, it
	 * will be ignored.
	 * 
	 */
	public static final String TYPE_PASSWORD = "password";
	/**
	 * Renderer type for boolean values.
	 */
	public static final String TYPE_BOOLEAN = "boolean";
	/**
	 * Renderer type for integer values.
	 */
	public static final String TYPE_INTEGER = "integer";
	/**
	 * Renderer type for decimal values.
	 */
	public static final String TYPE_DECIMAL = "decimal";
	/**
	 * Renderer type for date values.
	 */
	public static final String TYPE_DATE = "date";
	/**
	 * Renderer type for timestamps.
	 */
	public static final String TYPE_TIMESTAMP = "timestamp";
	/**
	 * Renderer type for files.
	 */
	public static final String TYPE_FILE = "file";
	/**
	 * Renderer type for long values.
	 */
	public static final String TYPE_LONG = "long";
	/**
	 * Renderer type for email values.
	 */
	public static final String TYPE_EMAIL = "email";

	/**
	 * Unique name of the property.
	 */
	private String name;
	/**
	 * Default value of the property.
	 */
	private Serializable defaultValue;
	/**
	 * Shadow value of this property. The shadow value supersedes the default value
	 * and credits the UI with displaying the shadow value in case the user changes
	 * a property.
	 */
	private Serializable shadowValue;
	/**
	 * The configured type of the value. This is used to display forms and to
	 * validate values.
	 */
	private IConfigType<?> configType;
	/**
	 * Defines a property as read only. Such properties are not updateable via the UI.
	 */
	private boolean readOnly = false;
	/**
	 * States whether this property carries seucrity relevant information.
	 * UI elements will hide such property for some operations.
	 */
	private boolean secure = false;
	/**
	 * Hides a property from any display.
	 */
	private boolean hidden = false;
	/**
	 * States whether the property is deprecated and should not be used anymore.
	 */
	private boolean deprecatedHint = false;
	/**
	 * If the property is deprecated, this field can hold a hint for the developer
	 * to know why the property is obsulate.
	 */
	private String deprecatedLink = StringUtils.EMPTY;
	/**
	 * Instead of clustering all properties under the group name, a property can
	 * be assigned to different UI groups.
	 */
	private String uiGroup;
	/**
	 * States whether the property requires a restart.
	 */
	private boolean restartRequired = false;
	/**
	 * Trims a string of its around whitespace.
	 */
	private boolean trim = true;
	/**
	 * CSS Regex to selectively preview only some files in the ui
	 */
	private String displayFilePreview;
	/**
	 * Property is only available if one of these conditional properties are true or matche a property combination.
	 */
	private String[] conditionalOn;
	/**
	 * Property is only available if one of these conditional properties are true or do not match a property combination.
	 */
	private String[] conditionalOnNot;
	/**
	 * The property group this property definition is member of.
	 */
	private IPropertyGroupDefinition group;
	/**
	 * States whether this property is a list property.
	 */
	private boolean list;
	/**
	 * List of attributes as given by the {@code .groupdef} file.
	 */
	private Map<String, String> attributes = Collections.unmodifiableMap(new HashMap<>());
	/**
	 * States whether a backup is required before the property can be changed.
	 */
	private boolean backupRequired;
	/**
	 * Association compination.
	 */
	private String combination;
	/**
	 * The scope of this property.
	 */
	private String scope;
	/**
	 * The writable flag for this property.
	 */
	private String writable;
	/**
	 * The dependent property name for this property.
	 */
	private String dependentPropertyName;
	/**
	 * The dependent role name for this property.
	 */
	private String dependentRoleName;

	/**
	 * Creates a new property definition object.
	 *
	 * @param group        The property group this property belongs to.
	 * @param name         Non-null, non-empty name of the property.
	 * @param defaultValue Default value of the property.
	 * @param configType   A base configuration object. This parameter may not be
	 *                     null.
	 * @param attributes   A list of attributes that define basic behaviour of the
	 *                     property. For a list of known flags, see
	 *                     {@link .groupdef} file.
	 */
	public PropertyDefinition(final IPropertyGroupDefinition group, final String name, final Serializable defaultValue, final IConfigType<?> configType, final Map<String, String> attributes) {
		// Both checks run before any field is set or the instance is added to a group, so a
		// rejected definition never ends up in the group's list.
		Assert.notNullOrEmpty(name, "Name may not be null or empty!"); //$NON-NLS-1$
		Assert.notNull(configType, "Config type may not be null!"); //$NON-NLS-1$
		this.name = name;
		this.defaultValue = defaultValue;
		this.configType = configType;
		// A non-null group gets this definition appended to its list during construction. Without
		// a group, the writable fallback below resolves to "ROLE_ROOT".
		if (group != null) {
			this.group = group;
			this.group.getPropertyDefinitions().add(this);
		}
		// With null attributes, every flag keeps its field default, but scope, writable, uiGroup,
		// conditionalOn and conditionalOnNot all stay null.
		if (attributes != null) {
			// The unmodifiable view blocks writes through this object, yet later changes to the
			// caller's map still show through it.
			this.attributes = Collections.unmodifiableMap(attributes);
			this.readOnly = ConvertUtil.convertToBoolean(attributes.get("readonly"), false); //$NON-NLS-1$
			this.secure = ConvertUtil.convertToBoolean(attributes.get("secure"), false); //$NON-NLS-1$
			this.hidden = ConvertUtil.convertToBoolean(attributes.get("hidden"), false); //$NON-NLS-1$
			this.deprecatedHint = ConvertUtil.convertToBoolean(attributes.get("deprecatedHint"), false); //$NON-NLS-1$
			this.deprecatedLink = ConvertUtil.convertToString(attributes.get("deprecatedLink"), StringUtils.EMPTY); //$NON-NLS-1$
			// The "default" UI group applies only when an attributes map is given.
			this.uiGroup = ConvertUtil.convertToString(attributes.get("uiGroup"), "default"); //$NON-NLS-1$ //$NON-NLS-2$
			this.list = ConvertUtil.convertToBoolean(attributes.get("list"), false); //$NON-NLS-1$
			this.restartRequired = ConvertUtil.convertToBoolean(attributes.get("restart"), false); //$NON-NLS-1$
			this.backupRequired = ConvertUtil.convertToBoolean(attributes.get("backupRequired"), false); //$NON-NLS-1$
			this.combination = attributes.get("combination"); //$NON-NLS-1$
			this.scope = attributes.get("scope"); //$NON-NLS-1$
			// The attribute key is "write", not "writable".
			this.writable = attributes.get("write"); //$NON-NLS-1$
			// Trimming is on unless the attribute turns it off, which matches the field default.
			this.trim = ConvertUtil.convertToBoolean(attributes.get("trim"), true); //$NON-NLS-1$
			this.dependentPropertyName = attributes.get("dependentPropertyName"); //$NON-NLS-1$
			this.dependentRoleName = attributes.get("dependentRoleName"); //$NON-NLS-1$
			this.displayFilePreview = attributes.get("displayFilePreview"); //$NON-NLS-1$
			// The split neither trims nor drops inner empty parts, so "a, b" gives "a" and " b",
			// and "a,,b" gives three elements. An empty attribute yields a one-element array, not
			// an empty one.
			this.conditionalOn = ConvertUtil.convertToString(attributes.get("conditionalOn"), StringUtils.EMPTY).split(","); //$NON-NLS-1$ //$NON-NLS-2$
			this.conditionalOnNot = ConvertUtil.convertToString(attributes.get("conditionalOnNot"), StringUtils.EMPTY).split(","); //$NON-NLS-1$ //$NON-NLS-2$
			// Falls back to "global" only after the attribute lookup finds nothing.
			if (this.scope == null) {
				this.scope = "global"; //$NON-NLS-1$
			}
			// This must run after "write" is read. An explicit attribute wins, then the group's
			// writable, then "ROLE_ROOT".
			if (this.writable == null) {
				this.writable = group == null || group.getWritable() == null ? "ROLE_ROOT" : group.getWritable(); //$NON-NLS-1$
			}
		}
	}

	@Override
	public Serializable getValue() {
		// A non-null shadow value hides the default. Setting the shadow back to null makes the
		// default visible again.
		return this.shadowValue != null ? this.shadowValue : this.defaultValue;
	}
	
	@Override
	public Optional<String> getDependentPropertyName() {
		return Optional.ofNullable(dependentPropertyName);
	}
	
	@Override
	public Optional<String> getDependentRoleName() {
		return Optional.ofNullable(dependentRoleName);
	}

	/**
	 * Determines whether the property is of a password type. Such properties will
	 * be displayed as a password field and the UI may omit some content.
	 *
	 * @param propertyDefinition The property to be tested.
	 * @return {@code true} iff the property is of type password.
	 */
	public static boolean isPasswordType(final IPropertyDefinition propertyDefinition) {
		// A null definition counts as not a password. A non-null definition must return a non-null
		// config type.
		if (propertyDefinition == null)
			return false;
		// The type name is compared case-insensitively, so "Password" and "PASSWORD" both match.
		return TYPE_PASSWORD.equalsIgnoreCase(propertyDefinition.getConfigType().getTypeName());
	}
}
