/*
 * Declares the upload of a batch of traced contacts as one suspend call that answers through its
 * success or error callback.
 */
package com.solvelia.apilib.android.api.resources

import com.solvelia.apilib.android.api.requests.ObleZaApiResult
import com.solvelia.apilib.android.api.requests.RequestParameters

interface TracedContactsResource {
    suspend fun create(parameters: RequestParameters, tracedContacts: TracedContacts?, onSuccess: (ObleZaApiResult<TracedContacts>) -> Unit, onError: (Exception) -> Unit)
}
