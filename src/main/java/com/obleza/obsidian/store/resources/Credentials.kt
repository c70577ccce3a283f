/*
 * Room entity for the stored API credentials. id defaults to 1, the key that every CredentialsDao
 * query and its REPLACE insert target, so the table works as a single slot. Column names come from
 * the companion constants. TeamId and ClientUuid may be null, and the other three are required.
 */
package com.obleza.obsidian.store.resources

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = Credentials.TABLE)
data class Credentials constructor(
        @PrimaryKey()
        @ColumnInfo(name = Credentials.ID)
        val id: Int = 1, // To keep it as a singleton in the db
        @ColumnInfo(name = API_KEY)
        val ApiKey: String,
        @ColumnInfo(name = install_column)
        val InstallationId: String,
        @ColumnInfo(name = app_column)
        val AppId: String,
        @ColumnInfo(name = team_column)
        val TeamId: String?,
        @ColumnInfo(name = client_uuid)
        val ClientUuid: String?
) {
    companion object {
        /**
         * Used as tableName, while CredentialsDao spells the table name as a literal, so both must
         * change together.
         */
        const val TABLE = "credentials"
        const val ID = "id"
        const val API_KEY = "api_key"
        const val install_column = "installation_id"
        const val app_column = "app_id"
        const val team_column = "team_column"
        const val client_uuid = "client_uuid"
    }
}
