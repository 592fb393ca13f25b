/*
 * Holds typed references to the five views of one item_feedback_history row. Only the
 * three-argument inflate exists, so callers always pass a parent and an attach flag; it inflates
 * the row and hands the root to bind. bind looks up each id in order and throws a
 * NullPointerException naming the first missing one.
 */
package com.torrerix.component.databinding;

import strings.KeyNames;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torrerix.component.R;

public final class ItemFeedbackHistoryBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootLayout;

    /**
     * Typed as a plain View, so any view class may carry the badge id.
     */
    @NonNull
    public final View badgeView;

    @NonNull
    public final ImageView actionButton;

    @NonNull
    public final AppCompatTextView contentText;

    @NonNull
    public final AppCompatTextView titleText;

    /**
     * Bound from the viewBtn id and typed as LinearLayout, so the view carrying that id must be
     * one.
     */
    @NonNull
    public final LinearLayout viewButton;

    private ItemFeedbackHistoryBinding(@NonNull ConstraintLayout rootLayout, @NonNull View badgeView,
            @NonNull ImageView actionButton, @NonNull AppCompatTextView contentText,
            @NonNull AppCompatTextView titleText, @NonNull LinearLayout viewButton) {
        this.rootLayout = rootLayout;
        this.badgeView = badgeView;
        this.actionButton = actionButton;
        this.contentText = contentText;
        this.titleText = titleText;
        this.viewButton = viewButton;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    /**
     * parent may be null only when attachToParent is false; the root is added by addView
     * afterwards, never by the inflater.
     */
    @NonNull
    public static ItemFeedbackHistoryBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_feedback_history, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemFeedbackHistoryBinding bind(@NonNull View rootView) {
        int id;
        // Checks run in the order badge, btn, content, title, viewBtn; a break leaves id at the
        // first one not found.
        missingId: {
            id = R.id.badge;
            // No narrower type is required for a View target, so this lookup fails only when the
            // id is absent.
            View badgeView = ViewBindings.findChildViewById(rootView, id);
            if (badgeView == null) {
                break missingId;
            }

            id = R.id.btn;
            ImageView actionButton = ViewBindings.findChildViewById(rootView, id);
            if (actionButton == null) {
                break missingId;
            }

            id = R.id.content;
            AppCompatTextView contentText = ViewBindings.findChildViewById(rootView, id);
            if (contentText == null) {
                break missingId;
            }

            id = R.id.title;
            AppCompatTextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = R.id.viewBtn;
            LinearLayout viewButton = ViewBindings.findChildViewById(rootView, id);
            if (viewButton == null) {
                break missingId;
            }

            // The root must be a ConstraintLayout, or the cast throws ClassCastException.
            return new ItemFeedbackHistoryBinding((ConstraintLayout) rootView, badgeView,
                    actionButton, contentText, titleText, viewButton);
        }
        // For a row missing viewBtn, the message ends with the resource name of R.id.viewBtn.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException(KeyNames.decode("",
                "").concat(missingId));
    }
}
