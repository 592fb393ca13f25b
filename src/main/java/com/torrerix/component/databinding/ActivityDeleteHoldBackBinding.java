/*
 * Holds typed references to the views of the activity_delete_hold_back layout. Callers get an
 * instance either from an inflate overload, which inflates the layout and then calls bind, or by
 * passing an already inflated root to bind. bind looks up six child ids in a fixed order and
 * builds the holder only when all of them are found. Otherwise it throws a NullPointerException
 * naming the first missing one.
 */
package com.torrerix.component.databinding;

import strings.KeyNames;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torrerix.component.R;
import com.torrerix.component.view.RoundCircleView;

public final class ActivityDeleteHoldBackBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootLayout;

    @NonNull
    public final TextView agreeButton;

    @NonNull
    public final ImageView animationView;

    @NonNull
    public final FrameLayout bannerContainer;

    @NonNull
    public final TextView contentText;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final RoundCircleView uninstallView;

    /**
     * Private, so every instance comes from bind, after all six lookups have returned non-null
     * views.
     */
    private ActivityDeleteHoldBackBinding(@NonNull ConstraintLayout rootLayout, @NonNull TextView agreeButton, @NonNull ImageView animationView, @NonNull FrameLayout bannerContainer, @NonNull TextView contentText, @NonNull TextView titleText, @NonNull RoundCircleView uninstallView) {
        this.rootLayout = rootLayout;
        this.agreeButton = agreeButton;
        this.animationView = animationView;
        this.bannerContainer = bannerContainer;
        this.contentText = contentText;
        this.titleText = titleText;
        this.uninstallView = uninstallView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static ActivityDeleteHoldBackBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates without attaching, then adds the root by hand; passing parent still lets the
     * inflater build layout params for the root. If attachToParent is true, parent must be
     * non-null or addView throws a NullPointerException.
     */
    @NonNull
    public static ActivityDeleteHoldBackBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_delete_hold_back, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityDeleteHoldBackBinding bind(@NonNull View rootView) {
        int id;
        // The labelled block lets any failed lookup jump to the error path. id is assigned before
        // each lookup, so after a break it still holds the id that was not found.
        missingId: {
            id = R.id.agree;
            // findChildViewById searches the views below rootView, not rootView itself, and yields
            // null when no view has the id.
            TextView agreeButton = ViewBindings.findChildViewById(rootView, id);
            if (agreeButton == null) {
                break missingId;
            }

            id = R.id.animation;
            ImageView animationView = ViewBindings.findChildViewById(rootView, id);
            if (animationView == null) {
                break missingId;
            }

            id = R.id.banner_container;
            FrameLayout bannerContainer = ViewBindings.findChildViewById(rootView, id);
            if (bannerContainer == null) {
                break missingId;
            }

            id = R.id.content;
            TextView contentText = ViewBindings.findChildViewById(rootView, id);
            if (contentText == null) {
                break missingId;
            }

            id = R.id.title;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = R.id.uninstall;
            RoundCircleView uninstallView = ViewBindings.findChildViewById(rootView, id);
            if (uninstallView == null) {
                break missingId;
            }

            // The cast throws ClassCastException when rootView is not a ConstraintLayout, such as
            // the root of some other layout.
            return new ActivityDeleteHoldBackBinding((ConstraintLayout) rootView, agreeButton,
                    animationView, bannerContainer, contentText, titleText, uninstallView);
        }
        // Turns the id into its full resource name, so a missing title view gives a message ending
        // in id/title, naming the view the layout lacks.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException(KeyNames.decode("",
                "").concat(missingId));
    }
}
