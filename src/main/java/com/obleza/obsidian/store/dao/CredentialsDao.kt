/*
 * Reads and writes one credentials row through Room. Every query targets id 1, which is the
 * default key of Credentials, so setCredentials overwrites that row in place through REPLACE.
 * credentials is observable, getCredentialsSync blocks, and both give null when no row exists.
 */
package com.obleza.obsidian.store.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.obleza.obsidian.store.resources.Credentials
import com.obleza.obsidian.store.resources.toObsidianCredentials
import com.solvelia.apilib.android.api.ObleZaCredentials

@Dao
abstract class CredentialsDao {

    @get:Query("select * from credentials where id = 1")
    abstract val credentials: LiveData<Credentials?>

    @Query("select * from credentials where id = 1")
    abstract fun getCredentialsSync(): Credentials?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    internal abstract fun insert(data: Credentials)

    /**
     * Deletes every row, not only id 1, after which both reads yield null.
     */
    @Query("delete from credentials")
    abstract fun clearCredentials()

    fun setCredentials(credentials: ObleZaCredentials) = insert(credentials.toObsidianCredentials())

}
