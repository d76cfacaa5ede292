package com.dravanix.config.model;

import com.dravanix.config.type.IConfigType;

import java.io.Serializable;
import java.util.Map;
import java.util.Optional;

/**
 * Name, scope and group are used by ConfigDefinition to index the definition.
 */
public interface IPropertyDefinition extends Serializable
{
	/**
	 * Gets the attributes applied to the property within the configuration definition.
	 */
	Map<String, String> getAttributes();

	String getCombination();

	IConfigType getConfigType();

	Serializable getDefaultValue();

	IPropertyGroupDefinition getGroup();

	/**
	 * Must be unique across all groups of one ConfigDefinition. 'dravanix.gsk' is reserved.
	 */
	String getName();

	/**
	 * First key of ConfigDefinition's scope index.
	 */
	String getScope();

	/**
	 * A property can carry a shadow value alongside {@link #getValue()}.
	 */
	Serializable getShadowValue();

	void setShadowValue(Serializable shadowValue);

	Serializable getValue();

	String getWritable();

	Optional<String> getDependentPropertyName();

	Optional<String> getDependentRoleName();

	boolean isBackupRequired();

	boolean isHidden();

	boolean isList();

	boolean isReadOnly();

	boolean isRestartRequired();

	boolean isSecure();

	boolean isTrim();

	String getUiGroup();

	boolean isDeprecatedHint();

	String getDeprecatedLink();

	String[] getConditionalOn();

	String[] getConditionalOnNot();
}
