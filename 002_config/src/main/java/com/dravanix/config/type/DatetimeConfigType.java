/*
 * A long-valued type reached under its own type name; all parsing, comparison and validation come
 * from LongConfigType.
 */
package com.dravanix.config.type;

/**
 * Datetime config type based on long. Please note that no appropriate validation is performed.
 */
public class DatetimeConfigType extends LongConfigType {

  private static final long serialVersionUID = -3173753581748675753L;

}
