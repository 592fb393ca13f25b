/*
 * Init task declared for the MAX and SAFE SDK modes; onInit starts a GAID fetch through
 * GaidHelper, and the version, name and error text describe it.
 */
package com.kwai.network.core;

import android.content.Context;

import com.kwai.network.sdk.api.SdkMode;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * gaid(google的广告id)
 */
@SupportedModes({SdkMode.MAX, SdkMode.SAFE})
public final class GaidInitTask extends BaseInitTask {

  @Override
  public int getVersion() {
    return 1001001;
  }

  @NotNull
  @Override
  public String getName() {
    return "GaidInitTask";
  }

  @NotNull
  @Override
  public String getErrorMessage(@Nullable Throwable t) {
    String message;
    // A null throwable, or a null toString result, gives an empty message instead of the text
    // "null".
    if (t == null || (message = t.toString()) == null) {
      message = "";
    }
    return "gaid失败。t = " + message;
  }

  @Override
  public void onInit(@Nullable Context context) {
    GaidHelper.fetchGaid();
  }
}
