/*
 * Forwards image-loader results to a widget's load listener. Failure and completion unwrap the
 * callback's weak reference and call onError or onSuccess on the target. Start, cancel and
 * progress events are ignored, and the options argument is not kept.
 */
package com.kwai.network.core;

import android.view.View;

import java.io.InputStream;
import java.lang.ref.Reference;

public class ImageLoadListener implements ImageListener {
  public final ImageLoaderService.Callback listener;

  public ImageLoadListener(ImageLoadRequest.Options param, ImageLoaderService.Callback callback) {
    listener = callback;
  }

  @Override
  public void onLoadingStarted(String imageUri, View view) {

  }

  @Override
  public void onLoadingFailed(String imageUri, View view, ImageFailInfo failInfo) {
    if (listener != null) {
      Exception e = new Exception(failInfo.message);
      // The callback must be a WeakImageCallback; any other Callback implementation makes this
      // cast throw ClassCastException.
      WeakImageCallback callback = (WeakImageCallback) listener;
      Reference listenerRef = callback.listenerRef;
      // If the referenced listener has already been cleared, the event is dropped silently.
      Object target = listenerRef != null ? listenerRef.get() : null;
      if (target != null) {
        ((ImageWidget.LoadListener) target).onError(e);
      }
    }
  }

  @Override
  public void onLoadingComplete(String imageUri, View view, ImageLoadInfo loadInfo) {
    if (listener != null) {
      WeakImageCallback callback = (WeakImageCallback) listener;
      Reference listenerRef = callback.listenerRef;
      Object target = listenerRef != null ? listenerRef.get() : null;
      if (target != null) {
        ((ImageWidget.LoadListener) target).onSuccess();
      }
    }
  }

  @Override
  public void onLoadingCancelled(String imageUri, View view) {

  }

  @Override
  public boolean onLoadingProgress(String imageUri, InputStream stream, ImageLoadInfo info) {
    return false;
  }
}
