/*
 * Holds a task in the server's JSON shape. gson writes and reads its dates in ApiClient's ISO 8601
 * format.
 */
package com.solvelia.apilib.android.api.resources

import java.util.Date

data class Task(
        val report_id: Int?,
        val uuid: String?,
        val creator_id: Int?,
        val client_created_at: Date?,
        val title: String?,
        val description: String?,
        val assignee_id: Int?,
        val completed_at: Date?
) : ObleZaDatum
