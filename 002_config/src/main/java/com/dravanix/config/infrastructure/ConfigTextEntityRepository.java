/*
 * Spring Data repository for text setting rows, which are looked up or removed by name.
 */
package com.dravanix.config.infrastructure;

import jakarta.transaction.Transactional;

import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Modifying;

public interface ConfigTextEntityRepository extends JpaRepository<ConfigTextDatabaseEntity, Long>
{
    Optional<ConfigTextDatabaseEntity> findByKey(String key);

    @Modifying
    @Transactional
    void removeConfigTextEntityByKey(String key);
}
