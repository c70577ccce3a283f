/*
 * Models one contact trace scan with the names of its table and columns, and converts lists of
 * scans to and from TracedContact.
 */
package com.obleza.obsidian.store.resources

import com.solvelia.apilib.android.api.resources.TracedContact

data class Scan(
  val timeStamp: String = "2020-06-25T22:32:03+0000",
  val contactUuid: String,
  val distance: Int,
  val traceType: String,
  val metadata: String,
  val location: String?
) {
  companion object {
    const val TABLE: String = "Scan"
    const val time_stamp: String = "time_stamp"
    const val contact_uuid: String = "contact_uuid"
    const val distance_column: String = "distance"
    const val trace_type: String = "trace_type"
    const val scan_metadata: String = "metadata"
    const val location_column: String = "location"
  }
}

/**
 * Each scan maps to a TracedContact built from time stamp, trace type, contact uuid, metadata and
 * distance, in that order; location is dropped.
 */
fun List<Scan>.toTracedContacts() = this.map {
  TracedContact(
    it.timeStamp,
    it.traceType,
    it.contactUuid,
    it.metadata,
    it.distance
  )
}

/**
 * A contact with a null timestamp throws a NullPointerException; location is always null on the
 * result.
 */
fun List<TracedContact>.toScans() = this.map {
  Scan(
    it.timestamp!!,
    it.contact_client_uuid,
    it.distance,
    it.trace_type,
    it.meta,
    null
  )
}
