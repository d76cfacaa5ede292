/*
 * Restricts a string property to one of three user field names; validate rejects any other value
 * with the code user.timestamp.invalid.
 */
package com.dravanix.config.type;

import com.dravanix.config.model.IPropertyDefinition;

import java.util.Set;

/**
 * Represents a type of property which stores the name of a user entity field which should be used as a timestamp when
 * considering e. g. users deactivation.
 */
public class UserTimestampFieldConfigType extends StringConfigType {

    public static final String CREATED_DATE_USER_TIMESTAMP_FIELD_NAME = "createdDate";

    public static final String LAST_ENABLED_USER_TIMESTAMP_FIELD_NAME = "lastEnabled";

    public static final String LAST_LOGIN_USER_TIMESTAMP_FIELD_NAME = "currentLoginDate";

    /**
     * An immutable Set.of set; its contains throws NullPointerException for null, so a null value
     * fails before the validation exception.
     */
    public static final Set<String> POSSIBLE_VALUES = Set.of(
        LAST_LOGIN_USER_TIMESTAMP_FIELD_NAME,
        LAST_ENABLED_USER_TIMESTAMP_FIELD_NAME,
        CREATED_DATE_USER_TIMESTAMP_FIELD_NAME
    );

    private static final long serialVersionUID = -2379806052671109826L;

    @Override
    public void validate(final String value, final IPropertyDefinition def) {
        // The match is exact and case-sensitive: "createdDate" passes, but "CreatedDate" or "" is
        // rejected.
        if(POSSIBLE_VALUES.contains(value)){
            return;
        }

        throw new ConfigValidationException("user.timestamp.invalid", value);
    }
}
