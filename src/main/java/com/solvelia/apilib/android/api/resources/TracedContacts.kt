package com.solvelia.apilib.android.api.resources

/**
 * One sighting of another phone: when, how (trace_type), whose contact uuid, the raw signal data
 * (meta) and the estimated distance in metres.
 */
data class TracedContact(
        val timestamp: String?,
        val trace_type: String,
        val contact_client_uuid: String,
        val meta: String,
        val distance: Int
)

data class TracedContacts(val traced_contacts: List<TracedContact>)
