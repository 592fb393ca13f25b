/*
 * Binds the item_feedback_picture layout, a ConstraintLayout root holding three AppCompatImageView
 * children with ids add, picture and remove. inflate builds the hierarchy and hands it to bind.
 * bind resolves each child and either returns a binding holding all three or throws.
 */
package com.torrerix.component.databinding;

import strings.KeyNames;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torrerix.component.R;

public final class ItemFeedbackPictureBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView add;

  @NonNull
  public final AppCompatImageView picture;

  @NonNull
  public final AppCompatImageView remove;

  private ItemFeedbackPictureBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView add, @NonNull AppCompatImageView picture,
      @NonNull AppCompatImageView remove) {
    this.rootView = rootView;
    this.add = add;
    this.picture = picture;
    this.remove = remove;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFeedbackPictureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the layout root, not the parent, is returned, then attaches it
    // by hand afterwards, which needs a non-null parent.
    View root = inflater.inflate(R.layout.item_feedback_picture, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFeedbackPictureBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order add, picture, remove. The first null breaks out with id still
    // holding that child's id, so if add is found but picture is not, the error names
    // R.id.picture.
    missingId: {
      id = R.id.add;
      AppCompatImageView add = ViewBindings.findChildViewById(rootView, id);
      if (add == null) {
        break missingId;
      }

      id = R.id.picture;
      AppCompatImageView picture = ViewBindings.findChildViewById(rootView, id);
      if (picture == null) {
        break missingId;
      }

      id = R.id.remove;
      AppCompatImageView remove = ViewBindings.findChildViewById(rootView, id);
      if (remove == null) {
        break missingId;
      }

      // rootView must itself be a ConstraintLayout or this cast throws ClassCastException.
      return new ItemFeedbackPictureBinding((ConstraintLayout) rootView, add, picture, remove);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException(KeyNames.decode("", "").concat(missingId));
  }
}
