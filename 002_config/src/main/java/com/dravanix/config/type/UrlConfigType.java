/*
 * Normalises URL strings by trimming them and adding an https prefix when no scheme is present.
 * Validation parses the value as an HttpReference, or as a MailtoReference only for the
 * dravanix.support.url property, and turns a failed parse into a ConfigValidationException that lists
 * the error codes. Both steps accept null or blank values.
 */
package com.dravanix.config.type;

import com.dravanix.config.model.IPropertyDefinition;
import com.dravanix.domain.commons.model.ArgumentRelatedValidationErrors;
import com.dravanix.domain.commons.model.Result;
import com.dravanix.domain.commons.model.ValidationError;
import com.dravanix.domain.commons.model.ValidationErrorCode;
import com.dravanix.notification.domain.template.model.HttpReference;
import com.dravanix.notification.domain.template.model.MailtoReference;

import io.vavr.control.Either;

import java.util.Objects;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

/**
 * Represents a type of property which stores an URL. The URL is validated when it is attempted to be set to the property.
 */
public class UrlConfigType extends StringConfigType {

    private static final long serialVersionUID = -3264562969860776329L;

    /**
     * A colon followed by a digit starts a port, so "localhost:8080" has no scheme.
     */
    private static final Pattern STARTS_WITH_SCHEME = Pattern.compile("^[a-zA-Z]*:(?!\\d)/{0,2}.*");

    /**
     * Leading whitespace is allowed because validate receives the value untrimmed.
     */
    private static final Pattern STARTS_WITH_POSSIBLE_BLANK_FOLLOWED_BY_MAILTO = Pattern.compile("^\\s*mailto:.*");

    private static final String DRAVANIX_SUPPORT_URL = "dravanix.support.url";

    private static final String HTTPS = "https://";

    @Override
    public String convertFromString(final String value, final IPropertyDefinition def) {
        // Null stays null, and a blank value is reduced to "" instead of getting a prefix.
        if (Objects.isNull(value)) {
            return null;
        }

        if (StringUtils.isBlank(value)) {
            return value.trim();
        }

        final String trimmedValue = value.trim();
        if (startsWithAnyScheme(trimmedValue)) {
            return trimmedValue;
        }

        return HTTPS.concat(trimmedValue);
    }

    private boolean startsWithAnyScheme(final String trimmedValue) {
        return STARTS_WITH_SCHEME.matcher(trimmedValue).matches();
    }

    private boolean isSupportUrl(final IPropertyDefinition definition) {
        return definition != null && DRAVANIX_SUPPORT_URL.equals(definition.getName());
    }

    @Override
    public void validate(final String value, final IPropertyDefinition def) {
        // A null or whitespace-only value counts as unset and passes.
        if (Objects.isNull(value) || StringUtils.isEmpty(value.trim())) {
            return;
        }

        final Either<ArgumentRelatedValidationErrors, ?> result;
        // A mailto value is parsed as a mail reference only for the support URL property; for any
        // other property it goes to HttpReference and must parse as HTTP.
        if (isMailtoInSupportUrl(value, def)) {
            result = MailtoReference.from(value);
        } else {
            result = HttpReference.from(value);
        }

        // The failure's error codes are joined into the exception.
        if (Result.hasFailed(result)) {
            throwValidationError(def, value, Result.getFailure(result));
        }
    }

    private boolean isMailtoInSupportUrl(final String value, final IPropertyDefinition definition) {
        return STARTS_WITH_POSSIBLE_BLANK_FOLLOWED_BY_MAILTO.matcher(value).matches() && isSupportUrl(definition);
    }

    private void throwValidationError(final IPropertyDefinition definition,
        final String value,
        final ArgumentRelatedValidationErrors result) {
        // The definition may be null; the name and message then carry null.
        final String propertyName = definition != null ? definition.getName() : null;
        throw new ConfigValidationException(propertyName,
            "Property definition '" + propertyName + "' could not be parsed as URL!",
            value,
            result.getRelatedValidationErrors().stream()
                .map(ValidationError::getErrorCode)
                .map(ValidationErrorCode::getErrorCode)
                .collect(Collectors.joining(", ")));
    }
}
