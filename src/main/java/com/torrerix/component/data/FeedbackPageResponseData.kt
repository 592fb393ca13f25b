/*
 * Holds one page of feedback records; the list may still be null.
 */
package com.torrerix.component.data

import java.io.Serializable

data class FeedbackPageResponseData(
    val feedbackRecordList: List<FeedbackRecordData>? = emptyList()
):Serializable
