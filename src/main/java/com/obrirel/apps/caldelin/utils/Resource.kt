package com.obrirel.apps.caldelin.utils

/**
 * A generic class that contains data and status about loading this data.
 */
data class Resource<T>(val status: Status, val data: T?, val message: String?) {
    companion object {
        /**
         * Only error carries a message; success and loading always set it to null.
         */
        fun <T> success(data: T): Resource<T> = Resource(Status.SUCCESS, data, null)

        /**
         * The data passed here is kept alongside the error, so callers can still show it.
         */
        fun <T> error(msg: String, data: T?): Resource<T> = Resource(Status.ERROR, data, msg)

        fun <T> loading(data: T?): Resource<T> = Resource(Status.LOADING, data, null)
    }

}
