package com.obleza.obsidian.sync

import com.obleza.obsidian.store.dao.CredentialsDao
import com.obleza.obsidian.store.resources.toObleZaCredentials

/**
 * Reads the stored credentials on every access, so a new sign-in is seen at once.
 */
class CredentialsProviderImpl(private val dao: CredentialsDao) : CredentialsProvider {
    override val credentials
        get() = dao.getCredentialsSync()?.toObleZaCredentials()
}
