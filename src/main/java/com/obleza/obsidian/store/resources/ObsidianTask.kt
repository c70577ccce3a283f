/*
 * Holds one task record keyed by uuid, with name constants for its columns and conversions to and
 * from JSON; ordering and serialization both rest on uuid alone.
 */
package com.obleza.obsidian.store.resources

import com.google.gson.Gson
import com.google.gson.annotations.Expose
import org.json.JSONException
import org.json.JSONObject

data class ObsidianTask(
    val uuid: String,
    @Expose val assignee_id: Int?,
    @Expose val client_created_at: String?,
    @Expose val completed_at: String?,
    @Expose val creator_id: Int?,
    @Expose val description: String?,
    @Expose val report_id: Int?,
    @Expose val title: String?,
    @Expose val etag: String?,
    @Expose val local_changes_pending: Boolean?,
    @Expose val requested_action: String?,
    @Expose val modified_date: String?,
    @Expose val retry_count: Int?
): Comparable<ObsidianTask> {

    /**
     * Key strings for the tasks table and its columns; they are separate values from the property
     * names, so any mapping between the two must use these strings.
     */
    companion object {
        const val TABLE = "tasks"
        const val ASSIGNEE = "assignee_id"
        const val CLIENT_CREATE_DATE = "client_created_at"
        const val COMPLETED_DATE = "completed_at"
        const val CREATOR_ID = "creator_id"
        const val DESCRIPTION = "description"
        const val REPORT_ID = "report_id"
        const val TITLE = "title"
        const val ETAG = " etag"
        const val LOCAL_CHANGES = "local_changed"
        const val PENDING_CHANGE = "pending_change"
        const val MODIFIED_DATE = "modified_date"
        const val UUID = "uuid"
        const val RETRY_COUNT = "retry_count"
    }

    /**
     * Compares uuids as strings, so two tasks with the same uuid rank as equal even when other
     * fields differ.
     */
    override fun compareTo(other: ObsidianTask): Int =
        uuid.compareTo(other.uuid)

    /**
     * Writes only the uuid, under the key held by UUID; every other field is left out of the
     * object.
     */
    @Throws(JSONException::class)
    fun toJson(): JSONObject {
        val jsonObj = JSONObject()
        jsonObj.put(UUID, uuid)
        return jsonObj
    }

    fun fromJson(data: String): ObsidianTask =
        Gson().fromJson(data, ObsidianTask::class.java)
}
