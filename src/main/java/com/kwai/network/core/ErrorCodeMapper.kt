package com.kwai.network.core

import kwai.result.LoadedAd

object ErrorCodeMapper {
    val ERROR_MAP = hashMapOf(
            400 to LoadedAd.INVALID_REQUEST,
            500 to LoadedAd.NETWORK_ERROR,
            -1 to LoadedAd.NETWORK_ERROR
    )

    fun mapError(code: Int, defaultMessage: String?): LoadedAd {
        // Only INVALID_REQUEST takes the caller's message, and only when that message is
        // non-empty, in a copy; the shared constant is never changed.
        val errorCode = ERROR_MAP.get(code)?.let {
            if (it.code == LoadedAd.INVALID_REQUEST.code && !defaultMessage.isNullOrEmpty()) LoadedAd(it.code, defaultMessage) else it
        }
        // For example, 404 gives UNKNOWN, 1000001 gives INTERNAL_ERROR, and exactly 1000000 gives
        // UNKNOWN.
        return errorCode ?: (if (code > 1000000) LoadedAd.INTERNAL_ERROR else LoadedAd.UNKNOWN)
    }
}
