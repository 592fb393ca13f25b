/*
 * Wraps the activity_feedback_controller layout, whose root is itself the container, so both
 * fields reference the same FrameLayout. bind does no child lookups; it only rejects a null root
 * with a NullPointerException and then casts the root.
 */
package com.torrerix.component.databinding;

import strings.KeyNames;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torrerix.component.R;

public final class ActivityFeedbackControllerBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootLayout;

    @NonNull
    public final FrameLayout containerLayout;

    private ActivityFeedbackControllerBinding(@NonNull FrameLayout rootLayout,
            @NonNull FrameLayout containerLayout) {
        this.rootLayout = rootLayout;
        this.containerLayout = containerLayout;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static ActivityFeedbackControllerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityFeedbackControllerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_feedback_controller, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityFeedbackControllerBinding bind(@NonNull View rootView) {
        // Unlike the other bind methods, there are no ids to resolve, so null is the only failure
        // checked here, ahead of the casts.
        if (rootView == null) {
            throw new NullPointerException(KeyNames.decode("", ""));
        }

        // The container is the root view cast again, not a child; a root that is not a FrameLayout
        // throws ClassCastException.
        FrameLayout containerLayout = (FrameLayout) rootView;

        return new ActivityFeedbackControllerBinding((FrameLayout) rootView, containerLayout);
    }
}
