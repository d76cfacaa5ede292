/*
 * Accepts a string property only when it is empty or names a zone ID known to java.time.
 * Conversion and trimming are inherited from StringConfigType.
 */
package com.dravanix.config.type;

import com.dravanix.config.model.IPropertyDefinition;

import java.time.ZoneId;
import java.util.Set;

import lombok.extern.log4j.Log4j2;

import org.apache.commons.lang3.StringUtils;

/**
 * Represents a config property of type {@link String}, not allowing any string which is not matching any available
 * timezone.
 *
 */
@Log4j2
public class TimezoneConfigType extends StringConfigType {

    private static final long serialVersionUID = -2366049853524940571L;

    @Override
    public void validate(final String value, final IPropertyDefinition def) {
        // A null or empty value counts as unset and passes.
        if(StringUtils.isEmpty(value)){
            return;
        }

        final Set<String> timezones = ZoneId.getAvailableZoneIds();
        // The match is exact and case-sensitive: "Europe/Berlin" passes, but "europe/berlin" fails
        // with code timezone.invalid.
        if(timezones.contains(value)) {
            log.debug("Found available timezone {}", value);
            return;
        }

        throw new ConfigValidationException("timezone.invalid", value);
    }
}
