/*
 * Holds typed references to the views of the fragment_feedback_detail layout, with the top bar
 * kept as a nested LayoutTopNavigationBarBinding. Callers obtain it from an inflate overload or by
 * passing an inflated root to bind. bind resolves six ids in order. It either builds the holder
 * from all of them or throws a NullPointerException carrying the resource name of the first id it
 * could not find.
 */
package com.torrerix.component.databinding;

import strings.KeyNames;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torrerix.component.R;
import com.torrerix.component.view.SystemBarSpacer;

public final class FragmentFeedbackDetailBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootLayout;

    @NonNull
    public final FrameLayout bannerContainer;

    @NonNull
    public final SystemBarSpacer bottomSpacer;

    /**
     * Bound from the id imageView2; the field name drops the digit.
     */
    @NonNull
    public final ImageView imageView;

    /**
     * Bound from the id msgList.
     */
    @NonNull
    public final RecyclerView messageList;

    @NonNull
    public final AppCompatTextView submitButton;

    @NonNull
    public final LayoutTopNavigationBarBinding topBar;

    /**
     * Private; the only caller is bind, which guarantees every argument is non-null.
     */
    private FragmentFeedbackDetailBinding(@NonNull ConstraintLayout rootLayout,
            @NonNull FrameLayout bannerContainer, @NonNull SystemBarSpacer bottomSpacer,
            @NonNull ImageView imageView, @NonNull RecyclerView messageList,
            @NonNull AppCompatTextView submitButton, @NonNull LayoutTopNavigationBarBinding topBar) {
        this.rootLayout = rootLayout;
        this.bannerContainer = bannerContainer;
        this.bottomSpacer = bottomSpacer;
        this.imageView = imageView;
        this.messageList = messageList;
        this.submitButton = submitButton;
        this.topBar = topBar;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static FragmentFeedbackDetailBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The parent is passed to the inflater only for layout params. The root is attached by the
     * explicit addView below when attachToParent is true, which needs a non-null parent.
     */
    @NonNull
    public static FragmentFeedbackDetailBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_feedback_detail, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentFeedbackDetailBinding bind(@NonNull View rootView) {
        int id;
        // A failed lookup breaks out of this block with id set to the id it searched for, so the
        // code after the block can report it.
        missingId: {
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

            id = R.id.imageView2;
            ImageView imageView = ViewBindings.findChildViewById(rootView, id);
            if (imageView == null) {
                break missingId;
            }

            id = R.id.msgList;
            RecyclerView messageList = ViewBindings.findChildViewById(rootView, id);
            if (messageList == null) {
                break missingId;
            }

            id = R.id.submit;
            AppCompatTextView submitButton = ViewBindings.findChildViewById(rootView, id);
            if (submitButton == null) {
                break missingId;
            }

            id = R.id.topBar;
            // Looked up as a plain View because the field stores the nested binding built from it
            // on the next line.
            View topBar = ViewBindings.findChildViewById(rootView, id);
            if (topBar == null) {
                break missingId;
            }
            LayoutTopNavigationBarBinding binding_topBar = LayoutTopNavigationBarBinding.bind(topBar);

            // The cast fails with ClassCastException if the root is not a ConstraintLayout.
            return new FragmentFeedbackDetailBinding((ConstraintLayout) rootView, bannerContainer,
                    bottomSpacer, imageView, messageList, submitButton, binding_topBar);
        }
        // For example, if msgList is missing, the lookup for imageView2 has already succeeded, id
        // is R.id.msgList, and the message ends with a name ending in id/msgList.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException(KeyNames.decode("",
                "").concat(missingId));
    }
}
