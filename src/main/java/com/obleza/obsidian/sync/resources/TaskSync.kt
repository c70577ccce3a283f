package com.obleza.obsidian.sync.resources

/**
 * This constant is top-level in the package, so another top-level TAG here would clash.
 */
const val TAG = "TaskSync"
