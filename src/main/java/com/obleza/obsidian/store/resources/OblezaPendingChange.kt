/*
 * Lists the kinds of local change a record can await, including none.
 */
package com.obleza.obsidian.store.resources

enum class OblezaPendingChange {
  CREATE,
  UPDATE,
  DELETE,
  MARK_COMPLETE,
  MARK_INCOMPLETE,
  NONE
}
