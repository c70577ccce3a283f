/*
 * Persists Scan rows through Room in the same way as the device log DAO. addScan and removeScans
 * spread their varargs into the internal insert, which replaces rows sharing a primary key, and
 * the internal delete, which matches by primary key.
 */
package com.obleza.obsidian.store.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.obleza.obsidian.store.resources.Scan

@Dao
abstract class ScanDao {

    @get:Query("select * from ${Scan.TABLE}")
    abstract val scans: LiveData<List<Scan>>

    @Query("select * from ${Scan.TABLE}")
    abstract fun getScansSync(): List<Scan>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    internal abstract fun insert(vararg data: Scan)

    @Delete()
    internal abstract fun delete(vararg scan: Scan)

    fun addScan(vararg scan: Scan) = insert(*scan)
    fun removeScans(vararg scan: Scan) = delete(*scan)
}
