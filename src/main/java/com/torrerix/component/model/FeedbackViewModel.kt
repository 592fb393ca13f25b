package com.torrerix.component.model

import android.content.Context
import android.net.Uri
import android.webkit.MimeTypeMap
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.component.helper.ComponentHelper
import app.component.helper.ComponentOptions
import app.oss.OssUploader
import com.fd.fdframework.data.BaseResponse
import com.torrerix.component.base.BaseViewModel
import com.torrerix.component.data.FeedbackPageResponseData
import com.torrerix.component.data.FeedbackRecordData
import com.torrerix.component.data.PictureItem
import component.network.ComponentHttpUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import org.json.JSONObject
import kotlin.coroutines.resume

/** The feedback form's state and the shared feedback history (companion). */
class FeedbackViewModel : BaseViewModel() {

    private val _feedbackTypes = MutableLiveData<MutableList<String>>(ArrayList())
    val feedbackTypesLiveData: LiveData<MutableList<String>> = _feedbackTypes
    private val _content = MutableLiveData("")
    val contentLiveData: LiveData<String> = _content
    private val _pictures = MutableLiveData<List<PictureItem>>(listOf(PictureItem(null)))
    val picturesLiveData: LiveData<List<PictureItem>> = _pictures

    fun setFeedbackTypes(types: List<String>) {
        _feedbackTypes.value = (types as? MutableList<String>) ?: types.toMutableList()
    }

    fun setContent(content: String) {
        _content.value = content
    }

    fun setPictures(pictures: MutableList<PictureItem>) {
        _pictures.value = pictures
    }

    /** Uploads the pictures to OSS, then posts the feedback carrying their addresses. */
    fun submitFeedback(
        from: Int,
        context: Context,
        typesProperty: String,
        intro: String,
        pictures: List<PictureItem>,
        onSuccess: () -> Unit,
        onFailed: () -> Unit,
    ) {
        val options = ComponentHelper.getOptions() ?: return onFailed()
        launch(Dispatchers.Main, block = {
            val addresses = uploadPictures(context, pictures.mapNotNull { it.picture })
            if (addresses == null) {
                onFailed()
                return@launch
            }
            val params = JSONObject()
                .put("from", from)
                .put("feedbackType", typesProperty)
                .put("problemContent", intro)
                .put("problemImage", addresses.joinToString(","))
            val ret = ComponentHttpUtil.postRequest(options, urlOf(options, PATH_SAVE), params, BaseResponse::class.java)
            if (ret != null && ret.code == 0) onSuccess() else onFailed()
        }, error = { onFailed() })
    }

    private suspend fun uploadPictures(context: Context, uris: List<Uri>): List<String>? {
        if (uris.isEmpty()) return emptyList()
        val ready = suspendCancellableCoroutine<Boolean> { cont ->
            OssUploader.initialize(context) { ok, _ -> if (cont.isActive) cont.resume(ok) }
        }
        if (!ready) return null
        val addresses = mutableListOf<String>()
        for (uri in uris) {
            val suffix = MimeTypeMap.getSingleton()
                .getExtensionFromMimeType(context.contentResolver.getType(uri)) ?: "jpg"
            val address = suspendCancellableCoroutine<String?> { cont ->
                OssUploader.uploadFile(context, uri, suffix) { ok, key -> if (cont.isActive) cont.resume(if (ok) key else null) }
            } ?: return null
            addresses += address
        }
        return addresses
    }

    private class FeedbackPageResponse(val data: FeedbackPageResponseData? = null) : BaseResponse()

    companion object {
        private const val PATH_SAVE = "/feedback/save"
        private const val PATH_PAGE = "/feedback/page"
        private const val PATH_READ = "/feedback/read"
        private const val PAGE_SIZE = 20

        private val scope = MainScope()
        private val _records = MutableLiveData<List<FeedbackRecordData>>(emptyList())
        val feedbackRecordsLiveData: LiveData<List<FeedbackRecordData>> = _records
        private val _unreadCount = MutableLiveData(0)
        val unreadCountLiveData: LiveData<Int> = _unreadCount
        val unreadCount: Int get() = _unreadCount.value ?: 0

        private var page = 0
        private var hasMore = true
        private var loading = false

        private fun urlOf(options: ComponentOptions, path: String) =
            options.baseUrlProvider().invoke().trimEnd('/') + path

        /** Started with true at the first activity start: loads the first page to learn the unread count. */
        fun setLoading(refresh: Boolean) {
            if (refresh) initPage()
        }

        fun initPage() {
            page = 0
            hasMore = true
            loading = false
            pullFeedbackPage()
        }

        fun pullFeedbackPage() {
            val options = ComponentHelper.getOptions() ?: return
            if (loading || !hasMore) return
            loading = true
            val next = page + 1
            scope.launch {
                val ret = runCatching {
                    ComponentHttpUtil.postRequest(
                        options, urlOf(options, PATH_PAGE),
                        JSONObject().put("pageNum", next).put("pageSize", PAGE_SIZE),
                        FeedbackPageResponse::class.java
                    )
                }.getOrNull()
                loading = false
                if (ret == null || ret.code != 0) return@launch
                val list = ret.data?.feedbackRecordList ?: emptyList()
                page = next
                hasMore = list.size >= PAGE_SIZE
                publish(if (next == 1) list else (_records.value ?: emptyList()) + list)
            }
        }

        fun markFeedbackAsRead(id: Long) {
            val records = _records.value ?: return
            publish(records.map { if (it.id == id) it.copy(readStatus = 1) else it })
            val options = ComponentHelper.getOptions() ?: return
            scope.launch {
                runCatching {
                    ComponentHttpUtil.postRequest(options, urlOf(options, PATH_READ), JSONObject().put("id", id), BaseResponse::class.java)
                }
            }
        }

        fun clearUnread() {
            _unreadCount.value = 0
        }

        private fun publish(records: List<FeedbackRecordData>) {
            _records.value = records
            _unreadCount.value = records.count { it.readStatus == 0 && it.replyStatus == 1 }
        }
    }
}
