package com.torrerix.component.data

/** One row of the feedback chat. */
sealed class FeedbackMessage(val createTime: Long) {
    class DateMessage(createTime: Long) : FeedbackMessage(createTime)

    class SelfMessage(createTime: Long, feedbackType: String?, content: String?, image: List<String>?) : FeedbackMessage(createTime) {
        val title: String = feedbackType ?: ""
        val content: String = content ?: ""
        val images: List<String>? = image?.filter { it.isNotBlank() }
    }

    class OtherMessage(createTime: Long, content: String?) : FeedbackMessage(createTime) {
        val content: String = content ?: ""
    }
}
