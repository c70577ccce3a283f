/*
 * DAO for resource_indexes. resourceUpdated replaces any row with the same resource_name, and get
 * looks one row up by that key.
 */
package com.obleza.obsidian.store

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
abstract class ObsidianResourceIndexDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun resourceUpdated(obj : ObsidianResourceIndex)

    @Query("SELECT * FROM $INDEX_TABLE WHERE resource_name = :resource_name")
    abstract fun get(resource_name : String) : ObsidianResourceIndex
}
