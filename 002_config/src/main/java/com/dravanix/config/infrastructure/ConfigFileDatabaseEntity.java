/*
 * JPA entity storing one named binary file in CONFIG_FILE_VALUES. It is kept in Hibernate's
 * second-level cache with read-write concurrency, and the name column is unique and required, so
 * each key has at most one row.
 */
package com.dravanix.config.infrastructure;

import jakarta.persistence.Cacheable;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Lob;
import jakarta.persistence.Table;

import java.sql.Types;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.JdbcTypeCode;

@Entity
@Table(name = "CONFIG_FILE_VALUES")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
@Cacheable
@Getter
@Setter
@NoArgsConstructor
public class ConfigFileDatabaseEntity
{
    /**
     * The database identity column assigns this on insert, and there is no setter, so it stays
     * null for entities built with either constructor until they are saved.
     */
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Id
    @Column(name = "ID")
    @Setter(AccessLevel.NONE)
    private Long id;

    @Column(name = "NAME", nullable = false, unique = true)
    private String key;

    /**
     * Stored as a LONGVARBINARY large object holding the raw file bytes; the column allows null.
     */
    @Lob
    @JdbcTypeCode(Types.LONGVARBINARY)
    @Column(name = "FILE")
    private byte[] fileContent;

    public ConfigFileDatabaseEntity(String key, byte[] fileContent)
    {
        this.key = key;
        this.fileContent = fileContent;
    }
}
