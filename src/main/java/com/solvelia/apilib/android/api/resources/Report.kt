/*
 * Holds a report in the shape of the server's JSON. The snake_case property names match the JSON
 * keys, so gson maps them by name.
 */
package com.solvelia.apilib.android.api.resources

import com.google.gson.JsonArray
import com.google.gson.JsonObject

/**
 * No caller reads inside these parts of a report: they are kept as the JSON the server sends.
 */
typealias Location = JsonObject
typealias RiskAssessment = JsonObject
typealias RiskLevel = JsonObject
typealias RiskMatrixConfig = JsonObject

/**
 * id is the only non-null field and also the primary key of the stored reports table. Every other
 * field is nullable, so a report may carry only part of its data, and form_fields stays raw JSON.
 */
data class Report(
        val id: Int,
        val title: String?,
        val account_id: Int?,
        val address: String?,
        val categories_title: String?,
        val comment_count: Int?,
        val description: String?,
        val is_anonymous: Boolean?,
        val is_hazard: Boolean?,
        val iso_created_at: String?,
        val location: Location?,
        val report_state_id: Int?,
        val risk_assessment: RiskAssessment?,
        val risk_control_editable_by: Boolean?,
        val risk_control_id: String?,
        val risk_level: RiskLevel?,
        val risk_matrix_config: RiskMatrixConfig?,
        val shape_id: Int?,
        val updated_at: String?,
        val user_id: Int?,
        val viewer_count: Int?,
        val form_fields: JsonArray?
) : ObleZaDatum
