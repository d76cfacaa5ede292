/*
 * Contract for supplying a set of authority names as strings.
 */
package com.dravanix.config.authority;

import java.util.Set;

public interface IAuthorityProvider
{
    Set<String> findAuthorities();
}
