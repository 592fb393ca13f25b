/*
 * Shows a feedback form where the user picks one or more type chips, writes text and attaches up
 * to three pictures, then sends it through FeedbackViewModel. An intent flag switches the screen
 * into a delete mode with its own type list and hint, which also shows deleteGroup instead of the
 * submit button and records tracking events. Type toggles, text edits and picture changes are
 * pushed into the view model, and submitFeedback reads them back from its LiveData values. All
 * three action buttons share one click flag, and each reacts differently to the boolean result.
 */
package com.torrerix.component.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View.GONE
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.bumptech.glide.Glide
import com.chad.library.adapter4.BaseQuickAdapter
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.torrerix.component.R
import com.torrerix.component.base.BaseActivity
import com.torrerix.component.base.BaseViewBindingHolder
import com.torrerix.component.data.PictureItem
import com.torrerix.component.databinding.ActivityFeedbackBinding
import com.torrerix.component.databinding.ItemFeedbackPictureBinding
import com.torrerix.component.databinding.ItemFeedbackTypeBinding
import com.torrerix.component.model.FeedbackViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import O8Ou3007u30078u3007Ofd.O8u3007oO8u300788fd_2
import app.analytics.AnalyticsTracker as EventTracker
import topbar.backBtn
import topbar.menuBtn
import topbar.menuBtnVisibility
import topbar.title

class FeedbackActivity : BaseActivity<ActivityFeedbackBinding>() {

    /**
     * Holds the form state, and because it comes from viewModels it outlives a configuration
     * change, so setupTypes and setupContentInput refill the views from its LiveData values.
     */
    private val feedbackViewModel by viewModels<FeedbackViewModel>()

    /**
     * Nullable because it is created in setupTypes; resetForm therefore uses safe calls.
     */
    private var typeAdapter: TypeAdapter? = null

    /**
     * Timestamp of the last accepted add-picture tap, used by pickImage to ignore repeats.
     */
    private var lastClickTime = 0L

    override fun createBinding() = ActivityFeedbackBinding.inflate(layoutInflater)

    override fun setupViews() {
        val topBar = binding.topBar
        // The title and history menu button are set only outside delete mode, while the back
        // button is set in both modes.
        if (!isDeleteMode) {
            topBar.title(title = getString(R.string.feedback))
            topBar.menuBtn(
                iconRes = R.drawable.ic_fb_history,
                id = getString(R.string.text_history),
                iconTint = ContextCompat.getColor(this, R.color.second_color),
            ) { openHistory() }
        }
        topBar.backBtn { finish() }

        if (isDeleteMode) {
            EventTracker().trackPageView(O8u3007oO8u300788fd_2.`O8〇oO8〇88fd`("", ""))
        }

        setupTypes()
        setupContentInput()
        setupPictures()
        updateDeleteModeViews()


        // One flag is captured by all three click listeners below, so a submission started from
        // any of them ignores taps on the others until its callback runs and sets the flag back.
        var canClick = true
        binding.submitButton.setOnClickListener {
            if (canClick) {
                canClick = false
                // A false result, which comes from no type selected, blank text or a failed send,
                // leaves the screen open for another try.
                submitFeedback {
                    canClick = true
                    // If isSubmit is true, finish activity
                    if (it) {
                        finish()
                    }
                }
            }
        }
        binding.agreeButton.setOnClickListener {
            EventTracker().trackPageClick(
                O8u3007oO8u300788fd_2.`O8〇oO8〇88fd`("", ""),
                O8u3007oO8u300788fd_2.`O8〇oO8〇88fd`("", ""),
            )
            // In delete mode a successful send returns RESULT_OK and closes, while a false result
            // opens the page built by openSystemPage instead.
            if (!canClick) return@setOnClickListener
            canClick = false
            submitFeedback {
                canClick = true
                if (it) {
                    setResult(Activity.RESULT_OK)
                    finish()
                } else {
                    openSystemPage()
                }
            }
        }
        binding.uninstallView.setOnClickListener {
            EventTracker().trackPageClick(
                O8u3007oO8u300788fd_2.`O8〇oO8〇88fd`("", ""),
                O8u3007oO8u300788fd_2.`O8〇oO8〇88fd`("", ""),
            )
            if (!canClick) return@setOnClickListener
            canClick = false
            // The settings intent is opened whatever the boolean result is, once the callback
            // runs.
            submitFeedback {
                canClick = true
                openAppDetailsSettings()
            }
        }

        // The menu button is shown only while the static unreadCount is above zero, and the
        // emitted value itself is not used.
        FeedbackViewModel.unreadCountLiveData.observe(this@FeedbackActivity) {
            topBar.menuBtnVisibility(FeedbackViewModel.unreadCount > 0)
        }
    }

    /**
     * Only switches the delete views on and has no else branch, so normal mode keeps the layout's
     * defaults.
     */
    private fun updateDeleteModeViews() {
        if (isDeleteMode) {
            binding.deleteGroup.visibility = VISIBLE
            binding.submitButton.visibility = INVISIBLE
        }
    }

    private fun resetForm() {
        // Because the TextWatcher is already attached, this also writes empty content into the
        // view model.
        binding.contentEditText.setText("")
        // The size is read once up front, and each pass removes index 0 and hands the resulting
        // list to the view model.
        val size = pictureAdapter.items.size
        for (i in 0 until size) {
            feedbackViewModel.setPictures(pictureAdapter.removePictureAt(0).toMutableList())
        }
        typeAdapter?.selectedTypes?.clear()
        typeAdapter?.notifyDataSetChanged()
    }

    private fun setupTypes() {
        binding.feedbackTypeList.layoutManager = FlexboxLayoutManager(this).apply {
            flexDirection = FlexDirection.ROW
            flexWrap = FlexWrap.WRAP
            justifyContent = JustifyContent.FLEX_START
        }
        // Delete mode shows a separate set of type strings.
        val feedbackTypeRes = if (isDeleteMode)
            R.array.feedback_types_delete
        else
            R.array.feedback_types
        val feedbackTypes = resources.getStringArray(feedbackTypeRes).toList()
        // This field holds every type string shown as a row, while the adapter's own selectedTypes
        // holds only the picked ones.
        selectedTypes = feedbackTypes
        // The adapter is seeded with the selection stored in the view model, and each toggle
        // writes the new selection back and enables submit only when it is non-empty.
        typeAdapter = TypeAdapter(feedbackViewModel.feedbackTypesLiveData.value ?: ArrayList()) {
            feedbackViewModel.setFeedbackTypes(it)
            setSubmitEnabled(it.isNotEmpty())
        }.also {
            it.submitList(selectedTypes)
            // Submit starts disabled and is re-evaluated only when a chip is toggled.
            setSubmitEnabled(false)
        }
        binding.feedbackTypeList.adapter = typeAdapter
    }

    private var selectedTypes: List<String> = emptyList()

    private fun setupContentInput() {
        if (isDeleteMode) {
            binding.contentEditText.hint = getString(R.string.delete_hint)
        }
        // The stored text is restored before the watcher is attached, so the restore does not
        // trigger a write back.
        binding.contentEditText.setText(feedbackViewModel.contentLiveData.value ?: "")
        binding.contentEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                feedbackViewModel.setContent(s.toString())
            }
        })
    }

    /**
     * Read lazily from a boolean intent extra and false when the extra is absent.
     */
    private val isDeleteMode: Boolean by lazy {
        intent.getBooleanExtra(O8u3007oO8u300788fd_2.`O8〇oO8〇88fd`("", ""), false)
    }

    /**
     * The result is ignored; the launcher exists only to start the intent from
     * openAppDetailsSettings.
     */
    private val settingsLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { }

    private fun setupPictures() {
        // Uses three columns, matching the limit of three picture slots kept by PictureAdapter.
        binding.pictureList.layoutManager = StaggeredGridLayoutManager(3, LinearLayoutManager.VERTICAL)
        binding.pictureList.adapter = pictureAdapter
        // The view model's list is the source of truth, so every setPictures result returns here
        // and is resubmitted to the adapter.
        feedbackViewModel.picturesLiveData.observe(this@FeedbackActivity) {
            pictureAdapter.submitList(it)
        }
    }

    /**
     * Lazy because it captures feedbackViewModel and pickImage; it is first used in setupPictures.
     */
    private val pictureAdapter: PictureAdapter by lazy {
        PictureAdapter(feedbackViewModel) { pickImage() }
    }

    private val pickImageLauncher = registerForActivityResult(ActivityResultContracts.GetContent()) {
        // GetContent delivers null when nothing is picked, and in that case the list is left
        // unchanged.
        it?.let {
            feedbackViewModel.setPictures(pictureAdapter.addPicture(it).toMutableList())
        }
    }

    private fun pickImage() {
        // Example: a tap at 5000 ms is accepted, one at 5600 ms is dropped because 600 is under
        // 1000, and one at 6100 ms is accepted.
        if (System.currentTimeMillis() - lastClickTime < 1000) return
        lastClickTime = System.currentTimeMillis()
        // The string passed to GetContent is the MIME type filter for the picker.
        pickImageLauncher.launch(O8u3007oO8u300788fd_2.`O8〇oO8〇88fd`("", ""))
    }

    /**
     * Switches the enabled state together with its text color and background so the button looks
     * disabled when it cannot be pressed.
     */
    private fun setSubmitEnabled(enabled: Boolean) {
        if (enabled) {
            binding.submitButton.isEnabled = true
            binding.submitButton.setTextColor(Color.WHITE)
            binding.submitButton.setBackgroundResource(R.drawable.bg_primary_capsule_btn)
        } else {
            binding.submitButton.isEnabled = false
            binding.submitButton.setTextColor(getColor(R.color.text_second_color))
            binding.submitButton.setBackgroundResource(R.drawable.bg_default_capsule_btn)
        }
    }

    /**
     * Calls isSubmit exactly once for each validation failure and at most once after the send,
     * passing true only for a successful send.
     */
    private fun submitFeedback(isSubmit: (isDone: Boolean) -> Unit) {
        val selectedTypes = feedbackViewModel.feedbackTypesLiveData.value ?: ArrayList()
        // With no type selected it returns false silently in both modes.
        if (selectedTypes.isEmpty()) {
            isSubmit(false)
            return
        }
        val content = feedbackViewModel.contentLiveData.value ?: ""
        // Text that is only whitespace counts as empty, and the toast appears only outside delete
        // mode.
        if (content.trim().isBlank()) {
            if (!isDeleteMode) {
                Toast.makeText(this, getString(R.string.please_input_feedback), Toast.LENGTH_SHORT).show()
            }
            isSubmit(false)
            return
        }
        feedbackViewModel.submitFeedback(
            from = 0,
            context = this,
            typesProperty = selectedTypes.joinToString(O8u3007oO8u300788fd_2.`O8〇oO8〇88fd`("", "")),
            intro = content,
            pictures = feedbackViewModel.picturesLiveData.value?.filter { it.picture != null }
                ?: emptyList(),
            onSuccess = {
                if (!isDestroyed) {
                    Toast.makeText(this, R.string.feedback_finish, Toast.LENGTH_SHORT).show()
                    // In delete mode the result is delivered after 500 ms inside lifecycleScope,
                    // so it is never delivered if the lifecycle ends during the wait.
                    if (isDeleteMode) {
                        lifecycleScope.launch {
                            delay(500)
                            withContext(Dispatchers.Main) {
                                isSubmit(true)
                            }
                        }
                    } else {
                        // The unread count is cleared only after a normal-mode send.
                        FeedbackViewModel.clearUnread()
                        isSubmit(true)
                    }
                }
                resetForm()
            },
            onFailed = {
                if (!isDestroyed && !isDeleteMode) {
                    // Shown only outside delete mode and only while the activity is still alive.
                    Toast.makeText(this, R.string.feedback_failed, Toast.LENGTH_SHORT)
                        .show()
                }
                if (!isDestroyed) isSubmit(false)
            },
        )
    }

    private fun openHistory() {
        Intent(this, FeedbackControllerActivity::class.java).apply {
            startActivity(this)
        }
    }

    private fun openAppDetailsSettings() {
        // The package URI points at this app and is set both through the constructor and through
        // intent.data.
        val uri = Uri.parse("package:$packageName")
        val intent = Intent(O8u3007oO8u300788fd_2.`O8〇oO8〇88fd`("", ""), uri)
        intent.data = uri
        settingsLauncher.launch(intent)
    }

    private fun openSystemPage() {
        val intent = Intent(O8u3007oO8u300788fd_2.`O8〇oO8〇88fd`("", ""))
        intent.addCategory(O8u3007oO8u300788fd_2.`O8〇oO8〇88fd`("", ""))
        // NEW_TASK makes the target page start in its own task.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(intent)
    }

    /**
     * Keeps the picked type strings in a list that it changes in place and passes straight to the
     * listener after each toggle.
     */
    private class TypeAdapter(
        val selectedTypes: MutableList<String>,
        private val onSelectedChangeListener: (List<String>) -> Unit,
    ) : BaseQuickAdapter<String, BaseViewBindingHolder<ItemFeedbackTypeBinding>>() {
        override fun onBindViewHolder(holder: BaseViewBindingHolder<ItemFeedbackTypeBinding>, position: Int, item: String?) {
            holder.binding.run {
                val typeContent = item?.toString() ?: ""
                text.text = typeContent
                // The selected state is captured at bind time, so the click handler toggles based
                // on how the row looked when it was bound.
                val selected = selectedTypes.contains(typeContent)
                text.setTextColor(if (selected) Color.WHITE else context.getColor(R.color.text_40_color))
                card.setCardBackgroundColor(if (selected) context.getColor(R.color.primary_color) else Color.WHITE)
                root.setOnClickListener {
                    if (selected) {
                        selectedTypes.remove(typeContent)
                    } else {
                        selectedTypes.add(typeContent)
                    }
                    onSelectedChangeListener(selectedTypes)
                    // A full refresh rebinds every row so that colors and captured selected flags
                    // match the changed list.
                    notifyDataSetChanged()
                }
            }
        }

        override fun onCreateViewHolder(
            context: Context,
            parent: ViewGroup,
            viewType: Int,
        ): BaseViewBindingHolder<ItemFeedbackTypeBinding> {
            val inflater = LayoutInflater.from(context)
            return BaseViewBindingHolder(ItemFeedbackTypeBinding.inflate(inflater, parent, false))
        }
    }

    private class PictureAdapter(
        private val viewModel: FeedbackViewModel,
        private val onAddClickListener: () -> Unit,
    ) : BaseQuickAdapter<PictureItem, BaseViewBindingHolder<ItemFeedbackPictureBinding>>() {

        override fun onBindViewHolder(holder: BaseViewBindingHolder<ItemFeedbackPictureBinding>, position: Int, item: PictureItem?) {
            holder.binding.run {
                // A null picture marks the placeholder add slot.
                val picture = item?.picture
                val isEmptyPicture = picture == null
                add.visibility = if (isEmptyPicture) VISIBLE else GONE
                remove.visibility = if (isEmptyPicture) GONE else VISIBLE
                this.picture.visibility = if (isEmptyPicture) GONE else VISIBLE
                Glide.with(this.picture).load(picture).into(this.picture)
                // Only the placeholder reacts to a tap on the row; rows that hold pictures react
                // only through the remove button.
                root.setOnClickListener {
                    if (isEmptyPicture) {
                        onAddClickListener()
                    }
                }
                remove.setOnClickListener {
                    // Uses the position from the last bind and pushes the result to the view
                    // model, whose observer resubmits it.
                    viewModel.setPictures(removePictureAt(position).toMutableList())
                }
            }
        }

        override fun onCreateViewHolder(
            context: Context,
            parent: ViewGroup,
            viewType: Int,
        ) = BaseViewBindingHolder(
            ItemFeedbackPictureBinding.inflate(LayoutInflater.from(context), parent, false)
        )

        /**
         * Example: [A, empty] becomes [A, B, empty], [A, B, empty] becomes [A, B, C], [A, B, C]
         * becomes [A, B, D], and an empty list becomes [P, empty].
         */
        fun addPicture(picture: Uri): MutableList<PictureItem> {
            val picturesMutable = items.toMutableList()
            // Clamps the working copy to at most three entries before any change.
            if (picturesMutable.size > 3) {
                picturesMutable.subList(3, picturesMutable.size).clear()
            }
            val lastEmptyPictureIndex = picturesMutable.indexOfLast { it.picture == null }
            if (lastEmptyPictureIndex < 0) {
                // When all three slots hold pictures, the new picture replaces the third one.
                if (picturesMutable.size >= 3) {
                    picturesMutable[2] = PictureItem(picture)
                    return picturesMutable
                }
                picturesMutable.add(PictureItem(picture))
                if (picturesMutable.size < 3) {
                    picturesMutable.add(PictureItem(null))
                }
            } else {
                // Fills the last placeholder, drops any other placeholders, then adds one back if
                // there is still room.
                picturesMutable[lastEmptyPictureIndex] = PictureItem(picture)
                picturesMutable.removeAll { it.picture == null }
                if (picturesMutable.size < 3) {
                    picturesMutable.add(PictureItem(null))
                }
            }
            return picturesMutable
        }

        /**
         * Always returns at least one entry, and it holds a placeholder whenever fewer than three
         * pictures remain.
         */
        fun removePictureAt(position: Int): List<PictureItem> {
            val picturesMutable = items.toMutableList()
            if (picturesMutable.size > 3) {
                picturesMutable.subList(3, picturesMutable.size).clear()
            }
            // An out-of-range position or a placeholder position removes nothing and only rebuilds
            // the list as the real pictures plus a trailing placeholder.
            if (position < 0
                || position >= picturesMutable.size
                || picturesMutable[position].picture == null
            ) {
                val nonEmptyPictures = picturesMutable.filter { it.picture != null }
                    .toMutableList()
                if (nonEmptyPictures.isEmpty()) {
                    return listOf(PictureItem(null))
                }
                if (nonEmptyPictures.size < 3) {
                    nonEmptyPictures.add(PictureItem(null))
                }
                return nonEmptyPictures
            } else {
                // Example: removing position 1 from [A, B, C] gives [A, C, empty], and removing
                // position 0 from [A, empty] gives [empty].
                picturesMutable.removeAt(position)
                picturesMutable.removeAll { it.picture == null }
                if (picturesMutable.isEmpty()) {
                    return listOf(PictureItem(null))
                }
                if (picturesMutable.size < 3) {
                    picturesMutable.add(PictureItem(null))
                }
                return picturesMutable
            }
        }

    }
}
