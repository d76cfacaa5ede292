/*
 * Tells which release flags of the application are set; the config manager keeps the one it is
 * given.
 */
package com.dravanix.config.resolver;

public interface ReleaseFlagResolver {
}
