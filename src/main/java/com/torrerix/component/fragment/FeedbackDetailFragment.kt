/*
 * Shows one feedback record as a chat-style message list. The record is put into the arguments
 * Bundle by newInstance and read back on each access. refreshView turns it into a user message
 * and, when a reply exists, a reply message. It then submits them to the adapter and shows the
 * submit button only when a reply is present. Both the system back press and the top bar's back
 * arrow remove this fragment with slide animations. The submit button opens a new FeedbackActivity
 * and finishes the current activity.
 */
package com.torrerix.component.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.torrerix.component.activity.FeedbackActivity
import com.torrerix.component.adapter.FeedbackChatAdapter
import com.torrerix.component.base.BaseFragment
import com.torrerix.component.data.FeedbackMessage
import com.torrerix.component.data.FeedbackRecordData
import com.torrerix.component.databinding.FragmentFeedbackDetailBinding
import strings.KeyNames
import topbar.setBackClick
import topbar.setTitle
import app.oss.ActivityTracker

class FeedbackDetailFragment : BaseFragment<FragmentFeedbackDetailBinding>() {

    companion object {
        @JvmField
        val ARGUMENT_KEY = KeyNames.decode("", "")
        /**
         * Packs the record into the arguments Bundle, from which getFeedbackRecord reads it back.
         */
        fun newInstance(item: FeedbackRecordData): FeedbackDetailFragment {
            val fragment = FeedbackDetailFragment()
            val bundle = Bundle()
            bundle.putSerializable(
                KeyNames.decode("", ""),
                item
            )
            fragment.arguments = bundle
            return fragment
        }
    }

    private val adapter by lazy { FeedbackChatAdapter() }

    /**
     * Returns an empty list when no record is present. Otherwise the first entry is the user's
     * message, with createTime parsed as a Long and falling back to the current time when it is
     * missing or not numeric.
     */
    private fun buildMessages():List<FeedbackMessage>{
        val result = mutableListOf<FeedbackMessage>()
        val time = getFeedbackRecord()?.createTime?.toLongOrNull() ?: System.currentTimeMillis()
        FeedbackMessage.DateMessage(createTime = time)
        if(getFeedbackRecord() == null) return result
        val type = getFeedbackRecord()?.feedbackType
        val content = getFeedbackRecord()?.problemContent
        // A null problemImage leaves image null rather than an empty list.
        val image = getFeedbackRecord()?.problemImage?.split(KeyNames.decode("", ""))
        val feedbackTime = getFeedbackRecord()?.createTime?.toLongOrNull() ?: System.currentTimeMillis()
        result += FeedbackMessage.SelfMessage(createTime = feedbackTime, feedbackType = type, content = content, image = image)

        // A reply is appended only when replyStatus equals 1, so the list holds one or two
        // entries.
        if (getFeedbackRecord()?.replyStatus == 1) {
            result += FeedbackMessage.OtherMessage(
                createTime = getFeedbackRecord()?.replyTime?.toLongOrNull() ?: System.currentTimeMillis(),
                content = getFeedbackRecord()?.replyContent
            )
        }
        return result
    }

    /**
     * Reads and casts the argument again on each call; a missing value or one of another type
     * yields null.
     */
    private fun getFeedbackRecord(): FeedbackRecordData? = arguments?.getSerializable(ARGUMENT_KEY) as? FeedbackRecordData

    override fun createBinding(): FragmentFeedbackDetailBinding = FragmentFeedbackDetailBinding.inflate(layoutInflater)

    override fun initViews() {
        // Intercepts clicks on the root view
        binding.root.setOnClickListener { }
        // Tied to the view lifecycle, so the callback is dropped with the view; while active it
        // removes this fragment instead of letting back leave the activity.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, object: OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                removeFragment()
            }
        })
        binding.topBar.apply {
            setTitle("")
            setBackClick {
                removeFragment()
            }
        }
        // Starts a fresh FeedbackActivity, finishes the host activity, then asks ActivityTracker
        // to finish activities of that class.
        binding.submitButton.setOnClickListener {
            requireActivity().startActivity(Intent(requireActivity(), FeedbackActivity::class.java))
            requireActivity().finish()
            ActivityTracker.finishActivities(FeedbackActivity::class.java)
        }
        // A single-column vertical staggered grid lays the messages out as a plain list.
        binding.messageList.layoutManager = StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL)
        binding.messageList.adapter = adapter
        refreshView()
    }

    /**
     * Rebuilds messages from the current arguments; the submit button is visible only when a reply
     * message is among them.
     */
    fun refreshView(){

        val messages = buildMessages()
        adapter.submitList(messages)

        val hasReply = messages.any { it is FeedbackMessage.OtherMessage }
        binding.submitButton.visibility = if (hasReply) View.VISIBLE else View.GONE
    }

    /**
     * Removes only this fragment; the same slide pair serves for enter, exit, pop-enter and
     * pop-exit.
     */
    private fun removeFragment() {
        parentFragmentManager.beginTransaction().apply {
            setCustomAnimations(
                android.R.anim.slide_in_left,
                android.R.anim.slide_out_right,
                android.R.anim.slide_in_left,
                android.R.anim.slide_out_right
            )
            remove(this@FeedbackDetailFragment)
            commit()
        }
    }
}
