/*
 * Describes a named group of property definitions together with its attributes and conditions;
 * ConfigDefinition requires unique group names and indexes each group's property list.
 */
package com.dravanix.config.model;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public interface IPropertyGroupDefinition extends Serializable
{
	Map<String, String> getAttributes();

	String getDependencies();

	String getName();

	List<IPropertyDefinition> getPropertyDefinitions();

	Map<String, IPropertyDefinition> getPropertyDefinitionsAsMap();

	String getWritable();

	boolean isHidden();

	boolean isRequiresLicense();

	String[] getConditionalOn();

	String[] getConditionalOnNot();
}
