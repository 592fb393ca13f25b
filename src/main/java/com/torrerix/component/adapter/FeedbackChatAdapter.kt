/*
 * Renders a feedback conversation in a RecyclerView, picking a row layout from the FeedbackMessage
 * subtype. getItemViewType maps each subtype to an int constant, onCreateViewHolder inflates the
 * binding for that int, and onBindViewHolder picks the fill method by holder class. A user's own
 * message can carry image strings, which a nested ImageAdapter shows in a three-column staggered
 * grid loaded with Glide.
 */
package com.torrerix.component.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.bumptech.glide.Glide
import com.chad.library.adapter4.BaseQuickAdapter
import com.torrerix.component.data.FeedbackMessage
import com.torrerix.component.databinding.ItemFeedbackMsgImgBinding
import com.torrerix.component.databinding.ItemFeedbackRecommentBinding
import com.torrerix.component.databinding.ItemFeedbackUserPutBinding

class FeedbackChatAdapter : BaseQuickAdapter<FeedbackMessage, RecyclerView.ViewHolder>() {

    /**
     * The when covers all three FeedbackMessage subtypes, so a new subtype needs a branch here,
     * and the int returned must have a matching case in onCreateViewHolder.
     */
    override fun getItemViewType(position: Int, list: List<FeedbackMessage>): Int {
        val item = list[position]
        return when (item) {
            is FeedbackMessage.DateMessage -> ITEM_TYPE_DATE
            is FeedbackMessage.SelfMessage -> ITEM_TYPE_SELF
            is FeedbackMessage.OtherMessage -> ITEM_TYPE_OTHER
        }
    }

    /**
     * The holder class picks the fill method, and the item is then cast to the matching subtype.
     * This works only while SelfMessage rows get a UserFeedbackViewHolder and OtherMessage rows
     * get a RecommendViewHolder; otherwise the cast throws ClassCastException. Holders of any
     * other class are not filled.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, item: FeedbackMessage?) {
        if (holder is UserFeedbackViewHolder) {
            holder.bindSelf(item as FeedbackMessage.SelfMessage)
        } else if (holder is RecommendViewHolder) {
            holder.bindOther(item as FeedbackMessage.OtherMessage)
        }
    }

    override fun onCreateViewHolder(
        context: Context,
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(context)
        // Only ITEM_TYPE_SELF and ITEM_TYPE_OTHER get a holder; every other view type falls to the
        // else branch and throws IllegalArgumentException.
        return when (viewType) {
            ITEM_TYPE_SELF -> {
                // Passing the parent with attachToRoot false lets the row's layout params resolve
                // against the RecyclerView, while the RecyclerView attaches the view itself.
                val binding = ItemFeedbackUserPutBinding.inflate(inflater, parent, false)
                UserFeedbackViewHolder(binding)
            }
            ITEM_TYPE_OTHER -> {
                val binding = ItemFeedbackRecommentBinding.inflate(inflater, parent, false)
                RecommendViewHolder(binding)
            }
            else -> {
                throw IllegalArgumentException(O8Ou3007u30078u3007Ofd.O8u3007oO8u300788fd_2.`O8〇oO8〇88fd`("", ""))
            }
        }
    }

    companion object {
        private const val ITEM_TYPE_DATE = 0
        private const val ITEM_TYPE_SELF = 1
        private const val ITEM_TYPE_OTHER = 2
    }

    class UserFeedbackViewHolder(private val binding: ItemFeedbackUserPutBinding) : RecyclerView.ViewHolder(binding.getRoot()) {
        /**
         * A new layout manager and ImageAdapter are made on every bind, so a recycled holder never
         * shows the images of the message it held before.
         */
        fun bindSelf(item: FeedbackMessage.SelfMessage) {
            binding.title.text = item.title
            binding.content.text = item.content
            // three-column vertical grid of attached images
            binding.imgs.layoutManager = StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL)
            // A null image list counts as empty and hides the grid; for example, a message with
            // images = null shows only its title and content.
            val imageList = item.images ?: listOf()
            binding.imgs.adapter = ImageAdapter().apply {
                submitList(imageList)
            }
            binding.imgs.isVisible = imageList.isNotEmpty()
        }
    }

    class RecommendViewHolder(private val binding: ItemFeedbackRecommentBinding) : RecyclerView.ViewHolder(binding.getRoot()) {
        fun bindOther(item: FeedbackMessage.OtherMessage) {
            binding.content.text = item.content
        }
    }

    /**
     * Adapter over plain image strings; a null item is skipped, so that cell keeps whatever it
     * showed before.
     */
    class ImageAdapter : BaseQuickAdapter<String, ImageAdapter.ImageViewHolder>() {

        override fun onBindViewHolder(holder: ImageViewHolder, position: Int, item: String?) {
            item?.let {
                holder.bindImage(it)
            }
        }

        override fun onCreateViewHolder(
            context: Context,
            parent: ViewGroup,
            viewType: Int
        ): ImageViewHolder {
            val inflater = LayoutInflater.from(context)
            return ImageViewHolder(ItemFeedbackMsgImgBinding.inflate(inflater))
        }

        class ImageViewHolder(
            private val binding: ItemFeedbackMsgImgBinding
        ) : RecyclerView.ViewHolder(binding.getRoot()) {

            /**
             * Glide.with(view) ties the request to the view's lifecycle, and into() replaces any
             * earlier request on the same ImageView when the holder is reused.
             */
            fun bindImage(item: String) {
                Glide.with(binding.image)
                    .load(item)
                    .into(binding.image)
            }
        }
    }
}
