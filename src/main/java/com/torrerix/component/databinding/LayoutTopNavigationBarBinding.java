/*
 * Binds the top navigation bar layout, exposing eleven child views beneath a ConstraintLayout
 * root. They are an action container with icon and text, a back icon, a badge, two text buttons,
 * an icon button, a status bar spacer, a title and a top bar container. Unlike the item bindings
 * it has no inflate methods, so bind is the only way to create it, from a view hierarchy that
 * already exists. bind resolves the eleven ids one after another and throws on the first that is
 * missing.
 */
package com.torrerix.component.databinding;

import strings.KeyNames;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torrerix.component.R;
import com.torrerix.component.view.LocaleImageView;
import com.torrerix.component.view.SystemBarSpacer;

public final class LayoutTopNavigationBarBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout actionContainer;

  @NonNull
  public final ImageView actionIcon;

  @NonNull
  public final TextView actionText;

  @NonNull
  public final LocaleImageView backIcon;

  @NonNull
  public final View badge;

  @NonNull
  public final AppCompatTextView defaultButton;

  @NonNull
  public final AppCompatImageView iconBtn;

  @NonNull
  public final AppCompatTextView primaryButton;

  @NonNull
  public final SystemBarSpacer statusBarSpace;

  @NonNull
  public final AppCompatTextView titleText;

  @NonNull
  public final LinearLayoutCompat topBar;

  /**
   * Private so that instances come only from bind, which ensures every field is non-null.
   */
  private LayoutTopNavigationBarBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout actionContainer, @NonNull ImageView actionIcon,
      @NonNull TextView actionText, @NonNull LocaleImageView backIcon, @NonNull View badge,
      @NonNull AppCompatTextView defaultButton, @NonNull AppCompatImageView iconBtn,
      @NonNull AppCompatTextView primaryButton, @NonNull SystemBarSpacer statusBarSpace,
      @NonNull AppCompatTextView titleText, @NonNull LinearLayoutCompat topBar) {
    this.rootView = rootView;
    this.actionContainer = actionContainer;
    this.actionIcon = actionIcon;
    this.actionText = actionText;
    this.backIcon = backIcon;
    this.badge = badge;
    this.defaultButton = defaultButton;
    this.iconBtn = iconBtn;
    this.primaryButton = primaryButton;
    this.statusBarSpace = statusBarSpace;
    this.titleText = titleText;
    this.topBar = topBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * rootView must be a ConstraintLayout whose descendants carry all eleven ids. The views may be
   * nested, since each is searched for beneath rootView rather than only among its direct
   * children.
   */
  @NonNull
  public static LayoutTopNavigationBarBinding bind(@NonNull View rootView) {
    int id;
    // The lookup order is fixed, actionContainer first and topBar last. After a break, id holds
    // the failed id, so a layout lacking both badge and titleText reports badge.
    missingId: {
      id = R.id.actionContainer;
      ConstraintLayout actionContainer = ViewBindings.findChildViewById(rootView, id);
      if (actionContainer == null) {
        break missingId;
      }

      id = R.id.actionIcon;
      ImageView actionIcon = ViewBindings.findChildViewById(rootView, id);
      if (actionIcon == null) {
        break missingId;
      }

      id = R.id.actionText;
      TextView actionText = ViewBindings.findChildViewById(rootView, id);
      if (actionText == null) {
        break missingId;
      }

      id = R.id.backIcon;
      LocaleImageView backIcon = ViewBindings.findChildViewById(rootView, id);
      if (backIcon == null) {
        break missingId;
      }

      id = R.id.badge;
      // badge is typed as plain View, so a view of any type with this id satisfies the lookup.
      View badge = ViewBindings.findChildViewById(rootView, id);
      if (badge == null) {
        break missingId;
      }

      id = R.id.defaultButton;
      AppCompatTextView defaultButton = ViewBindings.findChildViewById(rootView, id);
      if (defaultButton == null) {
        break missingId;
      }

      id = R.id.iconBtn;
      AppCompatImageView iconBtn = ViewBindings.findChildViewById(rootView, id);
      if (iconBtn == null) {
        break missingId;
      }

      id = R.id.primaryButton;
      AppCompatTextView primaryButton = ViewBindings.findChildViewById(rootView, id);
      if (primaryButton == null) {
        break missingId;
      }

      id = R.id.statusBarSpace;
      SystemBarSpacer statusBarSpace = ViewBindings.findChildViewById(rootView, id);
      if (statusBarSpace == null) {
        break missingId;
      }

      id = R.id.titleText;
      AppCompatTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.topBar;
      LinearLayoutCompat topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      // The cast succeeds only if rootView is a ConstraintLayout; otherwise ClassCastException is
      // thrown after all lookups have passed.
      return new LayoutTopNavigationBarBinding((ConstraintLayout) rootView, actionContainer,
          actionIcon, actionText, backIcon, badge, defaultButton, iconBtn, primaryButton,
          statusBarSpace, titleText, topBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message is the result of KeyNames.decode with the resource name of the missing id
    // appended.
    throw new NullPointerException(KeyNames.decode("", "").concat(missingId));
  }
}
