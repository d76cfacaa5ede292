/*
 * Converts string config values to and from their stored text form and supplies ordering and
 * joining of two values. Both conversion directions go through handleStringProperty, so reading
 * and writing apply the same trim rule, which is taken from the property definition. Subclasses
 * reuse this conversion and add their own validation.
 */
package com.dravanix.config.type;

import com.dravanix.config.model.IPropertyDefinition;

import java.util.Objects;

import org.apache.commons.lang3.StringUtils;

/**
 * Represents a config property of type {@link String}.
 *
 */
public class StringConfigType extends BaseConfigType<String> {

    private static final long serialVersionUID = 2324242969752296648L;

    /**
     * Joins the two parts in concat.
     */
    protected static final char SEPARATOR = ',';

    @Override
    public int compare(final String firstValue, final String secondValue) {
        // Plain lexicographic order by char code, so "B" sorts before "a"; a null first value
        // throws NullPointerException.
        return firstValue.compareTo(secondValue);
    }

    @Override
    public String concat(final String firstValue, final String secondValue) {
        // An empty or null side yields the other side unchanged: "a" and "b" give "a,b", while ""
        // and "b" give "b". If both are empty, the second is returned, so the result can be null.
        if(StringUtils.isEmpty(firstValue)){
            return secondValue;
        }
        if(StringUtils.isEmpty(secondValue)){
            return firstValue;
        }
        return firstValue + SEPARATOR + secondValue;
    }

    @Override
    public String convertFromString(final String value, final IPropertyDefinition def) {
        return handleStringProperty(value, def);
    }

    @Override
    public String convertToString(final String value, final IPropertyDefinition def) {
        return handleStringProperty(value, def);
    }

    @Override
    public Class<String> getType() {
        return String.class;
    }

    /**
     * Trims the value if the definition corresponding to the {@code value} is configured to be trimmed. Otherwise the {@code value} is returned as is.
     * In case that the value is {@code null}, it is of course returned as is. It is even returned as is, if there is no definition.
     * @param value the value to convert
     * @param definition the definition associated to the value
     * @return the input value trimmed (if the definition indicates to) or unchanged
     */
    private String handleStringProperty(String value, final IPropertyDefinition definition) {
        // Trims only when all three hold; a null definition, a definition without trim, or a null
        // value leaves the input as it is.
        if(Objects.nonNull(definition) && definition.isTrim() && Objects.nonNull(value)) {
            value = value.trim();
        }
        return value;
    }
}
