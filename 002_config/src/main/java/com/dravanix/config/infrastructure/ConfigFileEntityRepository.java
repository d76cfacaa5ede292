/*
 * Spring Data repository for file entities, which finds, checks and removes them by their unique
 * name.
 */
package com.dravanix.config.infrastructure;

import jakarta.persistence.QueryHint;

import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.QueryHints;

public interface ConfigFileEntityRepository extends JpaRepository<ConfigFileDatabaseEntity, Long>
{
    /**
     * The hint lets Hibernate's query cache answer repeated lookups of the same name; existsByKey
     * carries the same hint.
     */
    @QueryHints(@QueryHint(name = "org.hibernate.cacheable", value = "true"))
    Optional<ConfigFileDatabaseEntity> findByKey(String key);

    @QueryHints(@QueryHint(name = "org.hibernate.cacheable", value = "true"))
    boolean existsByKey(String key);

    void removeConfigFileEntityByKey(String key);
}
