/*
 * Binds the item_feedback_user_put layout, whose ConstraintLayout root holds content and title
 * TextViews and an imgs RecyclerView. inflate produces the hierarchy and passes it to bind. bind
 * resolves content, imgs and title in that order and builds the binding only after all three are
 * found.
 */
package com.torrerix.component.databinding;

import strings.KeyNames;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torrerix.component.R;

public final class ItemFeedbackUserPutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView content;

  /**
   * The RecyclerView is only located here; this class sets no adapter or layout manager on it.
   */
  @NonNull
  public final RecyclerView imgs;

  @NonNull
  public final TextView title;

  private ItemFeedbackUserPutBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView content, @NonNull RecyclerView imgs, @NonNull TextView title) {
    this.rootView = rootView;
    this.content = content;
    this.imgs = imgs;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFeedbackUserPutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is put off, so the inflater returns the layout root, which is then added to
    // parent only when asked.
    View root = inflater.inflate(R.layout.item_feedback_user_put, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFeedbackUserPutBinding bind(@NonNull View rootView) {
    int id;
    // If imgs is missing, the content view already found is dropped and id names R.id.imgs in the
    // exception.
    missingId: {
      id = R.id.content;
      TextView content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.imgs;
      RecyclerView imgs = ViewBindings.findChildViewById(rootView, id);
      if (imgs == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new ItemFeedbackUserPutBinding((ConstraintLayout) rootView, content, imgs, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view shows up as a NullPointerException carrying the resource name.
    throw new NullPointerException(KeyNames.decode("", "").concat(missingId));
  }
}
