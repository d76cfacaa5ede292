/*
 * Turns period texts such as "90m" or "2d" into milliseconds stored as a Long, and writes them
 * back through DateTimeUtil. Parsing errors and overflow are reported as IllegalArgumentException,
 * and validate rejects negative periods.
 */
package com.dravanix.config.type;

import com.dravanix.config.model.IPropertyDefinition;
import com.dravanix.util.DateTimeUtil;

import java.time.Duration;

import org.apache.commons.lang3.StringUtils;

/**
 * Represents a time period type with duration of {@link Long}.
 *
 */
public class TimePeriodConfigType extends LongConfigType {

    private static final long serialVersionUID = 1707190560266748793L;

    @Override
    public Long convertFromString(final String value, final IPropertyDefinition def) {
        // A null or empty text means no period and maps to 0 ms.
        if (StringUtils.isEmpty(value)) {
            return 0L;
        }
        try {
            // The last char, case-insensitive, picks the unit from s, m, h, d or y; without one of
            // these the whole text is the number and the unit is days. For example, "2H" gives
            // 7,200,000 ms and "3" gives 259,200,000 ms.
            final char postfix = Character.toLowerCase(value.charAt(value.length() - 1));
            final boolean isPostfixSet = "smhdy".indexOf(postfix) >= 0;
            final long numberExcludingPostfix = Long.parseLong(isPostfixSet ? value.substring(0, value.length() - 1) : value);
            final Duration unitDuration = switch (isPostfixSet ? postfix : 'd') {
                case 's' -> Duration.ofSeconds(numberExcludingPostfix);
                case 'm' -> Duration.ofMinutes(numberExcludingPostfix);
                case 'h' -> Duration.ofHours(numberExcludingPostfix);
                // A year is counted as 365 days; multiplyExact throws ArithmeticException on
                // overflow, which the catch below wraps.
                case 'y' -> Duration.ofDays(Math.multiplyExact(numberExcludingPostfix, 365L));
                default -> Duration.ofDays(numberExcludingPostfix);
            };
            return unitDuration.toMillis();
        } catch (final IllegalArgumentException | ArithmeticException e) {
            throw new IllegalArgumentException("Unable to convert " + getClass().getSimpleName() + ", since value '" + value + "' can not be parsed correctly", e);
        }
    }

    @Override
    public String convertToString(final Long serializable, final IPropertyDefinition def) {
        final String serializableString = DateTimeUtil.millisToString(serializable);
        // An empty formatted text is written as "0"; otherwise the last char of the formatted text
        // is dropped.
        if (serializableString.isEmpty()) {
            return "0";
        }
        return serializableString.substring(0, serializableString.length() - 1);
    }

    @Override
    public void validate(final Long value, final IPropertyDefinition def) {
        // The parent checks run first; after that, only negative values are rejected here.
        super.validate(value, def);
        if (value < 0) {
            throw new ConfigValidationException(def.getName(), "Time Period may not be less than 0!", value);
        }
    }
}
