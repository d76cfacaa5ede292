/*
 * Two actions an account cleanup can take, parsed and rendered by AccountCleanupActionConfigType.
 */
package com.dravanix.config.type;

public enum AccountCleanupAction {
  DELETE, DISABLE
}
