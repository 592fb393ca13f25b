/*
 * Binds the launcher loading layout to typed view fields. inflate builds the view tree from
 * R.layout.view_launcher_loading and hands it to bind, which finds the Lottie background, the
 * progress bar and two stroke text views by ID. bind returns a binding only when all four children
 * are present; otherwise it throws, naming the first one it could not find. The root must be a
 * ConstraintLayout because bind casts it. Callers then read the public final fields.
 */
package com.fd.fdcocos.databinding;

import app.scene.StringKeys;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.fd.fdbase.view.LoadingProgressBar;
import com.fd.fdbase.view.StrokeTextView;
import com.fd.fd1232.R;

public final class ViewLauncherLoadingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootLayout;

  @NonNull
  public final LottieAnimationView lottieBg;

  @NonNull
  public final LoadingProgressBar progressBar;

  @NonNull
  public final StrokeTextView loadingText;

  @NonNull
  public final StrokeTextView progressText;

  private ViewLauncherLoadingBinding(@NonNull ConstraintLayout rootLayout,
      @NonNull LottieAnimationView lottieBg, @NonNull LoadingProgressBar progressBar,
      @NonNull StrokeTextView loadingText, @NonNull StrokeTextView progressText) {
    this.rootLayout = rootLayout;
    this.lottieBg = lottieBg;
    this.progressBar = progressBar;
    this.loadingText = loadingText;
    this.progressText = progressText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static ViewLauncherLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the XML layout parameters of the root view are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewLauncherLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false makes the call return the layout's own root rather than
    // the parent. Attaching is done by hand just below.
    View root = inflater.inflate(R.layout.view_launcher_loading, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewLauncherLoadingBinding bind(@NonNull View rootView) {
    // id holds the last ID tried, so after a break it names the child that was not found.
    int id;
    // Each null lookup breaks out of this labeled block. That skips the constructor and falls
    // through to the error path.
    missingId: {
      id = R.id.lottie_bg;
      LottieAnimationView lottieBg = ViewBindings.findChildViewById(rootView, id);
      if (lottieBg == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      LoadingProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.tv_loading;
      StrokeTextView loadingText = ViewBindings.findChildViewById(rootView, id);
      if (loadingText == null) {
        break missingId;
      }

      id = R.id.tv_progress;
      StrokeTextView progressText = ViewBindings.findChildViewById(rootView, id);
      if (progressText == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root view is not a ConstraintLayout.
      return new ViewLauncherLoadingBinding((ConstraintLayout) rootView, lottieBg, progressBar,
          loadingText, progressText);
    }
    // Turns the numeric ID into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // The message is a StringKeys prefix followed by the missing resource name.
    throw new NullPointerException(StringKeys.value("",
            "").concat(missingId));
  }
}
