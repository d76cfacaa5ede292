/*
 * Lets an implementer receive the config manager through one setter callback.
 */
package com.dravanix.config.model;

import com.dravanix.config.manager.IConfigManager;

@FunctionalInterface
public interface IConfigManagerAware
{
    void setConfigManager(IConfigManager configManager);
}
