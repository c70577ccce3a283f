/*
 * Constants for the database file name, schema version and schema export flag.
 */
@file:JvmName("ObsidianDatabaseKt")

package com.obleza.obsidian.store

internal const val DATABASE_NAME = "ObsidianDatabase"

internal const val DATABASE_VERSION = 7

internal const val EXPORT_SCHEMA = true
