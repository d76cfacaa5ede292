/*
 * Unchecked exception for configuration errors that can carry the config key concerned, plus a
 * message key and its arguments.
 */
package com.dravanix.config.manager;

import java.io.Serial;
import java.util.Arrays;

import lombok.Getter;

public class ConfigException extends RuntimeException {
    @Serial
    private static final long serialVersionUID = -7263684530142403026L;

    /**
     * Configuration key the exception refers to.
     */
    @Getter
    private String configKey;

    /**
     * Marked transient, so the arguments are left out of Java serialization, while configKey and
     * the message are kept.
     */
    private transient Object[] arguments;

    public ConfigException(String configKey, String messageKey, Object... arguments) {
        // The message key itself becomes the exception message; no formatting with the arguments
        // happens here.
        super(messageKey);
        init(configKey, arguments);
    }

    public ConfigException(String message) {
        super(message);
    }

    public ConfigException(String message, Exception ex) {
        super(message, ex);
    }

    public ConfigException(Throwable ex, String configKey, String messageKey, Object... arguments) {
        super(messageKey, ex);
        init(configKey, arguments);
    }

    /**
     * Returns a copy, so callers cannot change the stored argument array; an empty array when the
     * exception carries no arguments.
     */
    public Object[] getArguments() {
        return arguments == null ? new Object[0] : Arrays.copyOf(arguments, arguments.length);
    }

    private void init(String configKey, Object... arguments) {
        this.configKey = configKey;
        this.arguments = arguments;
    }
}
