/*
 * Holds typed references to the views of the activity_feedback layout, with the top bar kept as a
 * nested binding rather than a raw view. An inflate overload inflates the layout and hands the
 * root to bind, or callers pass an existing root to bind directly. bind resolves eleven ids one
 * after another and stops at the first missing one, throwing a NullPointerException that names it.
 * The included top bar is found as a plain view and wrapped by LayoutTopNavigationBarBinding
 * before the holder is built.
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
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torrerix.component.R;
import com.torrerix.component.view.RoundCircleView;
import com.torrerix.component.view.SystemBarSpacer;

public final class ActivityFeedbackBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootLayout;

    @NonNull
    public final TextView agreeButton;

    @NonNull
    public final FrameLayout bannerContainer;

    @NonNull
    public final SystemBarSpacer bottomSpacer;

    @NonNull
    public final AppCompatEditText contentEditText;

    /**
     * A ConstraintLayout Group is a helper that applies visibility and elevation to the views it
     * references, so changing it affects several views at once.
     */
    @NonNull
    public final Group deleteGroup;

    @NonNull
    public final RecyclerView feedbackTypeList;

    @NonNull
    public final RecyclerView pictureList;

    @NonNull
    public final AppCompatTextView submitButton;

    /**
     * Holds the binding produced from the included topBar view rather than the view itself.
     */
    @NonNull
    public final LayoutTopNavigationBarBinding topBar;

    @NonNull
    public final RoundCircleView uninstallView;

    @NonNull
    public final TextView uninstallText;

    /**
     * Takes the root and every looked-up view; only bind calls it, after each lookup has
     * succeeded.
     */
    private ActivityFeedbackBinding(@NonNull ConstraintLayout rootLayout,
            @NonNull TextView agreeButton, @NonNull FrameLayout bannerContainer,
            @NonNull SystemBarSpacer bottomSpacer, @NonNull AppCompatEditText contentEditText,
            @NonNull Group deleteGroup, @NonNull RecyclerView feedbackTypeList,
            @NonNull RecyclerView pictureList, @NonNull AppCompatTextView submitButton,
            @NonNull LayoutTopNavigationBarBinding topBar, @NonNull RoundCircleView uninstallView,
            @NonNull TextView uninstallText) {
        this.rootLayout = rootLayout;
        this.agreeButton = agreeButton;
        this.bannerContainer = bannerContainer;
        this.bottomSpacer = bottomSpacer;
        this.contentEditText = contentEditText;
        this.deleteGroup = deleteGroup;
        this.feedbackTypeList = feedbackTypeList;
        this.pictureList = pictureList;
        this.submitButton = submitButton;
        this.topBar = topBar;
        this.uninstallView = uninstallView;
        this.uninstallText = uninstallText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    /**
     * Shortcut for inflating with no parent; the root comes back unattached and without layout
     * params from a parent.
     */
    @NonNull
    public static ActivityFeedbackBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflation never attaches directly; the root is added afterwards when asked, and parent must
     * then be non-null or addView throws.
     */
    @NonNull
    public static ActivityFeedbackBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_feedback, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityFeedbackBinding bind(@NonNull View rootView) {
        int id;
        // Lookups run in the listed order, so if both agree and submit are absent, only agree is
        // reported.
        missingId: {
            id = R.id.agree;
            TextView agreeButton = ViewBindings.findChildViewById(rootView, id);
            if (agreeButton == null) {
                break missingId;
            }

            id = R.id.banner_container;
            FrameLayout bannerContainer = ViewBindings.findChildViewById(rootView, id);
            if (bannerContainer == null) {
                break missingId;
            }

            id = R.id.bottomSpacer;
            SystemBarSpacer bottomSpacer = ViewBindings.findChildViewById(rootView, id);
            if (bottomSpacer == null) {
                break missingId;
            }

            id = R.id.content;
            // findChildViewById returns an unchecked generic type, so a view of some other class
            // under this id would fail with ClassCastException at this assignment.
            AppCompatEditText contentEditText = ViewBindings.findChildViewById(rootView, id);
            if (contentEditText == null) {
                break missingId;
            }

            id = R.id.delete_group;
            Group deleteGroup = ViewBindings.findChildViewById(rootView, id);
            if (deleteGroup == null) {
                break missingId;
            }

            id = R.id.feedbackTypeList;
            RecyclerView feedbackTypeList = ViewBindings.findChildViewById(rootView, id);
            if (feedbackTypeList == null) {
                break missingId;
            }

            id = R.id.pictureList;
            RecyclerView pictureList = ViewBindings.findChildViewById(rootView, id);
            if (pictureList == null) {
                break missingId;
            }

            id = R.id.submit;
            AppCompatTextView submitButton = ViewBindings.findChildViewById(rootView, id);
            if (submitButton == null) {
                break missingId;
            }

            id = R.id.topBar;
            // Found as a plain View because only the nested binding is kept; a missing topBar
            // still reports R.id.topBar.
            View topBar = ViewBindings.findChildViewById(rootView, id);
            if (topBar == null) {
                break missingId;
            }
            // id still holds R.id.topBar here, but any exception thrown inside the nested bind
            // propagates straight out instead of reaching this method's error path.
            LayoutTopNavigationBarBinding binding_topBar = LayoutTopNavigationBarBinding.bind(topBar);

            id = R.id.uninstall;
            RoundCircleView uninstallView = ViewBindings.findChildViewById(rootView, id);
            if (uninstallView == null) {
                break missingId;
            }

            id = R.id.uninstall_tv;
            TextView uninstallText = ViewBindings.findChildViewById(rootView, id);
            if (uninstallText == null) {
                break missingId;
            }

            // Reached only when all eleven ids resolved; the cast needs rootView to be a
            // ConstraintLayout.
            return new ActivityFeedbackBinding((ConstraintLayout) rootView, agreeButton,
                    bannerContainer, bottomSpacer, contentEditText, deleteGroup, feedbackTypeList,
                    pictureList, submitButton, binding_topBar, uninstallView, uninstallText);
        }
        // getResourceName turns the failed id into a readable name, such as one ending in
        // id/uninstall_tv, which is appended to the text returned by KeyNames.decode.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException(KeyNames.decode("",
                "").concat(missingId));
    }
}
