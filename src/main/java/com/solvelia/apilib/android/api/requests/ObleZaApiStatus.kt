/*
 * Sorts HTTP status codes into the few classes callers branch on; only four success codes get
 * their own value.
 */
package com.solvelia.apilib.android.api.requests

enum class ObleZaApiStatus {
    OK,
    CREATED,
    ACCEPTED,
    NO_CONTENT,
    OTHER_200,
    OTHER_400,
    /**
     * OTHER takes everything else, such as 302 or 503.
     */
    OTHER;

    companion object {
        /**
         * For example 201 gives CREATED, 206 OTHER_200, 404 OTHER_400 and 500 OTHER.
         */
        fun statusForCode(code: Int): ObleZaApiStatus = when (code) {
            // The exact codes come before the ranges, because 201 also lies in 200..299.
            200 -> OK
            201 -> CREATED
            202 -> ACCEPTED
            204 -> NO_CONTENT
            in 200..299 -> OTHER_200
            in 400..499 -> OTHER_400
            else -> OTHER
        }
    }
}
