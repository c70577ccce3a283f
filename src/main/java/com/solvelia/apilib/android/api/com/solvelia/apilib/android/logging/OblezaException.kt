package com.solvelia.apilib.android.api.com.solvelia.apilib.android.logging

/**
 * An error to log through ELog, with the tag it is logged under.
 */
class OblezaException(val tag: String, message: String?, cause: Throwable?) : Exception(message, cause) {

    class Builder(private var message: String? = null, private var cause: Throwable? = null) {
        private var tag = "Obleza"

        fun setTag(tag: String) = apply { this.tag = tag }
        fun setThrowable(throwable: Throwable) = apply { cause = throwable }
        fun build() = OblezaException(tag, message ?: cause?.message, cause)
    }
}
