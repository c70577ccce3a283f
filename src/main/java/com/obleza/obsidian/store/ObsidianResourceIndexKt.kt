/*
 * Names the table that holds resource index rows.
 */
@file:JvmName("ObsidianResourceIndexKt")

package com.obleza.obsidian.store

internal const val INDEX_TABLE = "resource_indexes"
