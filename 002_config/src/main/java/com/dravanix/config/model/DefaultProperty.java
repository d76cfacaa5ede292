/*
 * An in-memory IProperty made of just a name and a value. Every identity, type and lifecycle
 * method throws UnsupportedOperationException with a server-side-only message.
 */
package com.dravanix.config.model;

import com.dravanix.model.IEntity;
import com.dravanix.model.IProperty;

import java.io.Serializable;

import lombok.AllArgsConstructor;

/**
 * Generates the (name, value) constructor in field order, so reordering the fields changes its
 * parameter order.
 */
@AllArgsConstructor
public class DefaultProperty implements IProperty {

    /**
     * Shared message for every method this class refuses.
     */
    private static final String SERVER_ONLY_EXCEPTION = "Method accessible at server side only!";

    private String name;
    private Serializable value;

    /**
     * Throws instead of returning null, so any path needing an id, type or uuid fails at once on
     * this class.
     */
    public Long getId() {
        throw new UnsupportedOperationException(SERVER_ONLY_EXCEPTION);
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) { this.name = name; }

    public Class<? extends IEntity> getType() {
        throw new UnsupportedOperationException(SERVER_ONLY_EXCEPTION);
    }

    public String getUuid() {
        throw new UnsupportedOperationException(SERVER_ONLY_EXCEPTION);
    }

    public void setUuid(String uuid) {
        throw new UnsupportedOperationException(SERVER_ONLY_EXCEPTION);
    }

    @Override
    public Serializable getValue() {
        return value;
    }

    @Override
    public void setValue(Serializable value) { this.value = value; }

    public void release() {
        throw new UnsupportedOperationException(SERVER_ONLY_EXCEPTION);
    }
}
