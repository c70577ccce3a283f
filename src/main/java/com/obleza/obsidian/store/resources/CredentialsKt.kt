/*
 * Converts between the library's ObleZaCredentials and the Room entity, copying all five fields by
 * name. The entity id stays at its default of 1, so stored credentials land in the singleton row.
 */
@file:JvmName("CredentialsKt")

package com.obleza.obsidian.store.resources

import com.solvelia.apilib.android.api.ObleZaCredentials

inline fun ObleZaCredentials.toObsidianCredentials() = Credentials (
        ApiKey = apiKey,
        InstallationId = installationId,
        AppId = appId,
        TeamId = teamId,
        ClientUuid = clientUuid
)

inline fun Credentials.toObleZaCredentials() = ObleZaCredentials (
        apiKey = ApiKey,
        installationId = InstallationId,
        appId = AppId,
        teamId = TeamId,
        clientUuid = ClientUuid
)
