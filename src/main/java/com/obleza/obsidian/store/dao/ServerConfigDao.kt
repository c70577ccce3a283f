/*
 * Keeps at most one server configuration row. getServerConfig reads only id 1 and returns null
 * when none exists. setServerConfig empties the table before inserting, so no earlier row of any
 * id survives beside the new one.
 */
package com.obleza.obsidian.store.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.obleza.obsidian.store.resources.ServerConfig

@Dao
abstract class ServerConfigDao {

    @Query("select * from server_config where id = 1")
    abstract fun getServerConfig(): ServerConfig?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    internal abstract fun insert(serverConfig: ServerConfig)

    @Delete
    internal abstract fun delete(serverConfig: ServerConfig)

    fun setServerConfig(serverConfig: ServerConfig) { clearServerConfig(); insert(serverConfig) }
    @Query("delete from server_config")
    abstract fun clearServerConfig()

    /**
     * Same effect as clearServerConfig.
     */
    fun deleteServerConfig() = clearServerConfig()
}
