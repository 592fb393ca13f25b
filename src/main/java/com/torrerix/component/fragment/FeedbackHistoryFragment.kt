/*
 * Shows the user's past feedback records in a one-column list, loads further pages when scrolling
 * stops at the end, and opens a detail screen when a record is tapped. The records and unread
 * count live in the shared FeedbackViewModel object, so they outlast this fragment and may already
 * be filled on entry. initViews sets up the top bar, submit button, list, scroll paging and item
 * clicks, and calls observeData last so the adapter is in place before records arrive.
 */
package com.torrerix.component.fragment

import android.content.Intent
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentTransaction
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.oss.ActivityTracker
import com.torrerix.component.R
import com.torrerix.component.activity.FeedbackActivity
import com.torrerix.component.adapter.FeedbackHistoryAdapter
import com.torrerix.component.base.BaseFragment
import com.torrerix.component.data.FeedbackRecordData
import com.torrerix.component.databinding.FragmentFeedbackHistoryBinding
import com.torrerix.component.model.FeedbackViewModel
import topbar.setOnBackClick
import topbar.setTitle

class FeedbackHistoryFragment: BaseFragment<FragmentFeedbackHistoryBinding>() {

    private val viewModel = FeedbackViewModel

    private val adapter: FeedbackHistoryAdapter by lazy {
        FeedbackHistoryAdapter()
    }

    override fun createBinding(): FragmentFeedbackHistoryBinding {
        return FragmentFeedbackHistoryBinding.inflate(layoutInflater)
    }

    fun observeData() {
        // Only reloads the first page when nothing is cached or something is unread. For example,
        // 5 cached records with an unread count of 0 are shown again without a reload.
        if (viewModel.feedbackRecordsLiveData.value.isNullOrEmpty() || (viewModel.unreadCountLiveData.value ?: 0) > 0) {
            viewModel.initPage()
        }
        viewModel.feedbackRecordsLiveData.observe(this) { records ->
            adapter.submitList(records)
            // The list and the empty-state text are toggled together, so exactly one of them is
            // visible.
            binding.historyList.isVisible = records!!.isNotEmpty()
            binding.emptyFeedbackText.isVisible = records.isEmpty()
        }
    }

    /**
     * Gives the highest adapter position on screen, or NO_POSITION (-1) if there is no layout
     * manager or it is of an unhandled type.
     */
    fun findLastVisiblePosition(recyclerView: RecyclerView): Int {
        val layoutManager = recyclerView.layoutManager
        if (layoutManager == null) {
            return RecyclerView.NO_POSITION
        } else if (layoutManager is LinearLayoutManager) {
            return layoutManager.findLastVisibleItemPosition()
        } else if (layoutManager is GridLayoutManager) {
            return layoutManager.findLastVisibleItemPosition()
        } else if (layoutManager is StaggeredGridLayoutManager) {
            val layoutManager2 = layoutManager as StaggeredGridLayoutManager
            val spanCount = layoutManager2.spanCount
            val into = IntArray(spanCount)
            layoutManager2.findLastVisibleItemPositions(into)
            // Starting at NO_POSITION means spans that report -1 cannot raise the result. For
            // example, spans reporting [7, 9] give 9.
            var maxSize = RecyclerView.NO_POSITION
            for (i in 0 until spanCount) {
                if (into[i] > maxSize) {
                    maxSize = into[i]
                }
            }
            return maxSize
        }
        return RecyclerView.NO_POSITION
    }

    private fun showDetail(item: FeedbackRecordData) {
        val fragmentListTransaction: FragmentTransaction = parentFragmentManager.beginTransaction()
        fragmentListTransaction.setCustomAnimations(
            android.R.anim.slide_in_left,
            android.R.anim.slide_out_right,
            android.R.anim.slide_in_left,
            android.R.anim.slide_out_right
        )
        // The detail fragment is added on top of rootMain rather than replacing it, so this
        // fragment stays underneath.
        fragmentListTransaction.add(R.id.rootMain, FeedbackDetailFragment.newInstance(item))
        fragmentListTransaction.commit()
    }

    override fun initViews() {
        // The empty listener makes the root take clicks, so taps do not reach views behind this
        // fragment.
        binding.root.setOnClickListener { }
        binding.topBar.setTitle(getString(R.string.text_history_feedback))
        binding.topBar.setOnBackClick {
            requireActivity().finish()
        }

        binding.submitButton.setOnClickListener {
            requireActivity().startActivity(Intent(requireActivity(), FeedbackActivity::class.java))
            requireActivity().finish()
            ActivityTracker.finishActivities(FeedbackActivity::class.java)
        }

        // One span makes the staggered grid act as a vertical list, and findLastVisiblePosition
        // handles it through its span loop.
        binding.historyList.layoutManager = StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL)
        binding.historyList.adapter = adapter
        binding.historyList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val totalItemCount = adapter.itemCount
                    // An empty adapter never asks for more pages, so paging waits until the first
                    // page has arrived.
                    if (totalItemCount > 0) {
                        val lastVisibleItemPosition = findLastVisiblePosition(binding.historyList)
                        // 判断是否滑到列表底部
                        if (!binding.historyList.canScrollVertically(1) || lastVisibleItemPosition >= totalItemCount - 1) {
                            viewModel.pullFeedbackPage()
                        }
                    }
                }
            }
        })

        adapter.setOnItemClickListener { adapter, view, position ->
            val record = adapter.getItem(position) as FeedbackRecordData?
            if (record != null) {
                // A record without an id is marked read as 0L.
                record.id.let { id ->
                    viewModel.markFeedbackAsRead(id ?: 0L)
                }
                showDetail(record)
            }
        }
        observeData()
    }
}
