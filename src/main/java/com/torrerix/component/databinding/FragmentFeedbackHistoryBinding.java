/*
 * Holds typed references to the views of the fragment_feedback_history layout, including the text
 * view bound from the emptyFeedback id and a nested binding for the top bar. Instances come from
 * an inflate overload, which inflates and then calls bind, or from bind on an existing root. bind
 * resolves six ids in a fixed order and throws a NullPointerException naming the first one that is
 * absent.
 */
package com.torrerix.component.databinding;

import strings.KeyNames;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torrerix.component.R;
import com.torrerix.component.view.SystemBarSpacer;

public final class FragmentFeedbackHistoryBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootLayout;

    @NonNull
    public final FrameLayout bannerContainer;

    @NonNull
    public final SystemBarSpacer bottomSpacer;

    /**
     * Bound from the emptyFeedback id.
     */
    @NonNull
    public final TextView emptyFeedbackText;

    @NonNull
    public final RecyclerView historyList;

    @NonNull
    public final AppCompatTextView submitButton;

    @NonNull
    public final LayoutTopNavigationBarBinding topBar;

    /**
     * Called only from bind, once all six lookups have returned views.
     */
    private FragmentFeedbackHistoryBinding(@NonNull ConstraintLayout rootLayout,
            @NonNull FrameLayout bannerContainer, @NonNull SystemBarSpacer bottomSpacer,
            @NonNull TextView emptyFeedbackText, @NonNull RecyclerView historyList,
            @NonNull AppCompatTextView submitButton, @NonNull LayoutTopNavigationBarBinding topBar) {
        this.rootLayout = rootLayout;
        this.bannerContainer = bannerContainer;
        this.bottomSpacer = bottomSpacer;
        this.emptyFeedbackText = emptyFeedbackText;
        this.historyList = historyList;
        this.submitButton = submitButton;
        this.topBar = topBar;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    /**
     * Equivalent to inflate(inflater, null, false): there is no parent, so the root gets no layout
     * params from one and nothing is attached.
     */
    @NonNull
    public static FragmentFeedbackHistoryBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates detached and attaches afterwards; with attachToParent true, a null parent makes
     * addView throw a NullPointerException.
     */
    @NonNull
    public static FragmentFeedbackHistoryBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_feedback_history, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentFeedbackHistoryBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup stores its id first, so a break leaves id pointing at the missing view;
        // later ids are not looked up at all.
        missingId: {
            id = R.id.banner_container;
            // findChildViewById searches only below rootView and returns null when the id is
            // absent, which is what triggers the break.
            FrameLayout bannerContainer = ViewBindings.findChildViewById(rootView, id);
            if (bannerContainer == null) {
                break missingId;
            }

            id = R.id.bottomSpacer;
            SystemBarSpacer bottomSpacer = ViewBindings.findChildViewById(rootView, id);
            if (bottomSpacer == null) {
                break missingId;
            }

            id = R.id.emptyFeedback;
            TextView emptyFeedbackText = ViewBindings.findChildViewById(rootView, id);
            if (emptyFeedbackText == null) {
                break missingId;
            }

            id = R.id.historyList;
            RecyclerView historyList = ViewBindings.findChildViewById(rootView, id);
            if (historyList == null) {
                break missingId;
            }

            id = R.id.submit;
            AppCompatTextView submitButton = ViewBindings.findChildViewById(rootView, id);
            if (submitButton == null) {
                break missingId;
            }

            id = R.id.topBar;
            View topBar = ViewBindings.findChildViewById(rootView, id);
            if (topBar == null) {
                break missingId;
            }
            // Only the nested binding is kept; the raw topBar view is not stored in a field.
            LayoutTopNavigationBarBinding binding_topBar = LayoutTopNavigationBarBinding.bind(topBar);

            // Needs rootView to be a ConstraintLayout, or the cast throws ClassCastException.
            return new FragmentFeedbackHistoryBinding((ConstraintLayout) rootView, bannerContainer,
                    bottomSpacer, emptyFeedbackText, historyList, submitButton, binding_topBar);
        }
        // If historyList is missing, id is R.id.historyList here and the thrown message ends with
        // its resource name, such as one ending in id/historyList.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException(KeyNames.decode("",
                "").concat(missingId));
    }
}
