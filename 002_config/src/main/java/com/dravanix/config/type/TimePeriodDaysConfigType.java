/*
 * Reads periods like its parent but writes them as whole days, truncating the rest: 129,600,000 ms
 * (1.5 days) is written as "1".
 */
package com.dravanix.config.type;

import com.dravanix.config.model.IPropertyDefinition;

import java.time.Duration;

/**
 * Represents a time span in full days.
 */
public class TimePeriodDaysConfigType extends TimePeriodConfigType {

    private static final long serialVersionUID = -1153949680597379945L;

    @Override
    public String convertToString(final Long serializable, final IPropertyDefinition def) {
        return Long.toString(Duration.ofMillis(serializable).dividedBy(Duration.ofDays(1)));
    }
}
