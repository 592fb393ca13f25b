/*
 * Lists past feedback records. Each row shows the feedback type, the problem text, an unread-reply
 * badge and an action button mirrored in right-to-left layouts. onCreateViewHolder inflates one
 * row binding, and the holder exposes it publicly so onBindViewHolder can write to its views
 * directly.
 */
package com.torrerix.component.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter4.BaseQuickAdapter
import com.torrerix.component.data.FeedbackRecordData
import com.torrerix.component.databinding.ItemFeedbackHistoryBinding

class FeedbackHistoryAdapter() : BaseQuickAdapter<FeedbackRecordData, FeedbackHistoryAdapter.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, position: Int, item: FeedbackRecordData?) {
        val binding = holder.binding

        // A null item leaves the recycled row's previous contents in place.
        item?.let {
            // The badge shows only for readStatus 0 with replyStatus 1; for example, readStatus 0
            // with replyStatus 0 hides it.
            binding.badgeView.isVisible = it.readStatus == 0 && it.replyStatus == 1
            binding.titleText.text = it.feedbackType
            binding.contentText.text = it.problemContent

            // 处理RTL布局下按钮翻转
            val layoutDirection = context.resources.configuration.layoutDirection
            // scaleX is set in both branches, so every bind resets it and a reused row never keeps
            // an old flip.
            binding.actionButton.scaleX = if (layoutDirection == View.LAYOUT_DIRECTION_RTL) {
                -1f  // 水平翻转
            } else {
                1f
            }
        }
    }

    override fun onCreateViewHolder(
        context: Context,
        parent: ViewGroup,
        viewType: Int
    ): ViewHolder {
        // 绑定布局
        val binding = ItemFeedbackHistoryBinding.inflate(LayoutInflater.from(context), parent, false)
        return ViewHolder(binding)
    }

    class ViewHolder(val binding: ItemFeedbackHistoryBinding) : RecyclerView.ViewHolder(binding.getRoot())
}
