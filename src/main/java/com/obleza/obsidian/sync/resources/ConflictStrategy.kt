package com.obleza.obsidian.sync.resources

import com.obleza.obsidian.store.ObsidianDbRepository

/**
 * Decides which copy is kept when a local and a remote resource disagree. Either side may be null.
 */
interface ConflictStrategy<T> {
    /**
     * Called by a [ResourceSync] when a conflict has been encountered.
     *
     * @param local The local resource.
     * @param remote The resource from the server.
     * @param repo The repository instance to use.
     * @param syncer A syncer instance for the given resource.
     *
     * @return Which resource won, or a different resource to use as the truth.
     */
    @Throws(InterruptedException::class)
    fun onConflict(local: T?, remote: T?, repo: ObsidianDbRepository, syncer: ResourceSync<T>): T?
}
