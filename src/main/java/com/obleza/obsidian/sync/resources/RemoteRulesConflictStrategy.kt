/*
 * Resolves every conflict in the server's favour. A non-null remote task is written locally
 * through forceOverwriteLocal and returned, and a null remote returns null with nothing stored.
 */
package com.obleza.obsidian.sync.resources

import com.obleza.obsidian.store.ObsidianDbRepository
import kotlinx.coroutines.runBlocking

class RemoteRulesConflictStrategy<T>(): ConflictStrategy<T>  {
    @Throws(InterruptedException::class)
    override fun onConflict(local: T?, remote: T?, repo: ObsidianDbRepository, syncer: ResourceSync<T>): T? {

        remote?.let {
            // runBlocking lets this non-suspending method call the suspend overwrite, blocking the
            // caller's thread until it finishes.
            runBlocking {
                //update the local data store then return, server wins
            syncer.forceOverwriteLocal(remote)
            }
        }
        return remote
    }

}
