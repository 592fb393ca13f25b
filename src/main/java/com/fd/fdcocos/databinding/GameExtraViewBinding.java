/*
 * Exposes the extra game view's root ConstraintLayout through the ViewBinding interface. getRoot
 * returns the stored field as it is.
 */
package com.fd.fdcocos.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class GameExtraViewBinding implements ViewBinding {
  @NonNull
  private ConstraintLayout rootLayout;

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootLayout;
  }
}
