/*
 * JPA entity for one named text setting in CONFIG_TEXT_VALUES, kept in Hibernate's second-level
 * cache with read-write concurrency.
 */
package com.dravanix.config.infrastructure;

import jakarta.persistence.Cacheable;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.hibernate.Length;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

@Entity
@Table(name = "CONFIG_TEXT_VALUES")
@Getter
@Setter
@Cacheable
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
@NoArgsConstructor(access = AccessLevel.PROTECTED)
public class ConfigTextDatabaseEntity
{
    /**
     * The database identity column assigns this on insert, and there is no setter, so it stays
     * null until the entity is saved.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID")
    @Setter(AccessLevel.NONE)
    private Long id;

    /**
     * Unique and required, so each setting name maps to at most one row.
     */
    @Column(name = "NAME", nullable = false, unique = true)
    private String key;

    /**
     * The JSON of the value; long enough for a file's Base64 content or an encrypted value.
     */
    @Column(name = "VALUE", length = Length.LONG32)
    private String value;

    public ConfigTextDatabaseEntity(String key, String value)
    {
        this.key = key;
        this.value = value;
    }
}
