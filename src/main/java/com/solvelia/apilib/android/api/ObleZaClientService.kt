package com.solvelia.apilib.android.api

/**
 * Hands out API clients; DaggerObleZaClientService is its implementation.
 */
interface ObleZaClientService {
    fun getClient(): ObleZaClient

    companion object {
        fun getService(): ObleZaClientService = DaggerObleZaClientService.create()
    }
}
