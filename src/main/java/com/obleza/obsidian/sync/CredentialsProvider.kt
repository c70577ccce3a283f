package com.obleza.obsidian.sync

import com.solvelia.apilib.android.api.ObleZaCredentials

/**
 * The credentials requests are signed with; null while none are stored.
 */
interface CredentialsProvider {
    val credentials: ObleZaCredentials?
}
