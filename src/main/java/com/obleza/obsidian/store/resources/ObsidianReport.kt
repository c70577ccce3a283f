/*
 * Holds one report record whose exposed properties Gson can serialize, keeping the nested
 * location, risk and form data as raw JSON trees. A companion object names a table and its
 * column-key strings. Reports order by their numeric id alone, so sorting a list of them gives
 * ascending id order whatever their other properties hold.
 */
package com.obleza.obsidian.store.resources

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.annotations.Expose

data class ObsidianReport(
    val id: Int,
    @Expose
    val title: String?,
    @Expose
    val account_id: Int?,
    @Expose
    val address: String?,
    @Expose
    val categories_title: String?,
    @Expose
    val comment_count: Int?,
    @Expose
    val description: String?,
    @Expose
    val is_anonymous: Boolean?,
    @Expose
    val is_hazard: Boolean?,
    @Expose
    val iso_created_at: String?,
    @Expose
    val location: JsonObject?,
    @Expose
    val report_state_id: Int?,
    @Expose
    val risk_assessment: JsonObject?,
    @Expose
    val risk_control_editable_by: Boolean?,
    @Expose
    val risk_control_id: String?,
    @Expose
    val risk_level: JsonObject?,
    @Expose
    val risk_matrix_config: JsonObject?,
    @Expose
    val shape_id: Int?,
    @Expose
    val updated_at: String?,
    @Expose
    var user_id: Int?,
    @Expose
    val viewer_count: Int? = 0,

    @Expose
    val form_fields: JsonArray?,

    @Expose
    val local_changes_pending: Boolean?,
    @Expose
    val requested_action: String?,
    @Expose
    val modified_date: String?,
    @Expose
    val retry_count: Int?

) : Comparable<ObsidianReport> {
    companion object {
        /**
         * These are compile-time String constants, so they can be used in annotation arguments and
         * when branches.
         */
        const val TABLE = "reports"

        const val FORM_FIELDS = "form_fields"
        const val ID = "id"
        const val TITLE = "title"
        const val ACCOUNT_ID = "account_id"
        const val ADDRESS = "address"
        const val CATEGORIES_TITLE = "categories_title"
        const val COMMENT_COUNT = "comment_count"
        const val DESCRIPTION = "description"
        const val IS_ANONYMOUS = "is_anonymous"
        const val IS_HAZARD = "is_hazard"
        const val ISO_CREATED_AT = "iso_creared_at"
        const val LOCATION = "location"
        const val REPORT_STATE_ID = "report_state_id"
        const val RISK_ASSESSMENT = "risk_assessment"
        const val RISK_CONTROL_EDITABLE_BY = "risk_control_editable_by"
        const val RISK_CONTROL_ID = "risk_control_id"
        const val RISK_LEVEL = "risk_level"
        const val RISK_MATRIX_CONFIG = "risk_matrix_config"
        const val SHAPE_ID = "shape_id"
        const val UPDATED_AT = "updated_at"
        const val USER_ID = "user_id"
        const val VIEWER_COUNT = "viewer_count"
        const val LOCAL_CHANGES = "local_changes"
        const val PENDING_CHANGE = "pending_change"
        const val MODIFIED_DATE = "modified_date"
        const val RETRY_COUNT = "retry_count"

    }

    /**
     * Compares by id only. Two reports with the same id but different content compare as 0, while
     * the data-class equals still finds them unequal. For example, ids 3 and 7 give a negative
     * result.
     */
    override fun compareTo(other: ObsidianReport): Int {
        return this.id.compareTo(other.id)
    }
}
