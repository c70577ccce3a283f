/*
 * Converts OblezaPendingChange values to and from their enum names for storage. Null or
 * unrecognised input becomes NONE.
 */
package com.obleza.obsidian.store

import com.obleza.obsidian.store.resources.OblezaPendingChange

class RoomConverters {

    companion object {

        @JvmStatic
        fun fromPendingChange(pendingChange: OblezaPendingChange?): String {
            if (pendingChange == null) return OblezaPendingChange.NONE.toString()
            else return pendingChange.toString()
        }

        @JvmStatic
        fun toPendingChanges(pendingChange: String): OblezaPendingChange {
            return try {
                // valueOf throws for a name that matches no constant; that case maps to NONE.
                OblezaPendingChange.valueOf(pendingChange)
            } catch (e: Exception) {
                OblezaPendingChange.NONE
            }
        }
    }
}
