/*
 * Room row, one per named resource, recording when that resource was last updated and an optional
 * etag.
 */
package com.obleza.obsidian.store

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.util.Date

@Entity(tableName = INDEX_TABLE)
data class ObsidianResourceIndex(@PrimaryKey val resource_name: String,
                                          val updated_at: Date,
                                          val etag: String?)
