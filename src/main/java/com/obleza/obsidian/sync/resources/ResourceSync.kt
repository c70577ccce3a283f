package com.obleza.obsidian.sync.resources

import com.obleza.obsidian.store.ObsidianDbRepository
import com.obleza.obsidian.sync.CredentialsProvider
import com.solvelia.apilib.android.api.ObleZaClient

/**
 * Base class for resource syncers. Its three operations are suspend functions, so non-coroutine
 * callers must wrap them, as RemoteRulesConflictStrategy does with runBlocking.
 */
abstract class ResourceSync<T>(val client: ObleZaClient, val repo: ObsidianDbRepository, val credentialProvider: CredentialsProvider) {
    /**
     * Synchronize the local repository with the server.
     */
    abstract suspend fun synchronize()

    /**
     * Synchronize the local repository with the server with the data provided in [item]
     */
    internal abstract suspend fun forceOverwriteLocal(item: T)

    /**
     * Synchronize the server with the data provided in [item]
     */
    internal abstract suspend fun forceOverwriteRemote(item: T)
}
