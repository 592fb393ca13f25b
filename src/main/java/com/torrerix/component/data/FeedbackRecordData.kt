/*
 * Describes one feedback entry and its reply state; every field is nullable even though each has a
 * non-null default.
 */
package com.torrerix.component.data

import java.io.Serializable

/**
 * Defaults apply only when an argument is omitted, so an explicit null stays null.
 */
data class FeedbackRecordData(
    val id: Long? = 0L,
    val prdId: Long? = 0L,
    val phoneId: String? = "",
    val feedbackType: String? = "",
    val email: String? = "",
    val problemContent: String? = "",
    val problemImage: String? = "",
    val replyStatus: Int? = 0,
    val replyContent: String? = "",
    val readStatus: Int? = 0,
    val createTime: String? = "",
    val replyTime:String? = ""
):Serializable
