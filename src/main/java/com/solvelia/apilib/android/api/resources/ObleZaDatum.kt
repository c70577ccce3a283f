package com.solvelia.apilib.android.api.resources

/**
 * A resource the server lists.
 */
interface ObleZaDatum
