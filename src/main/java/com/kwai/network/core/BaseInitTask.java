package com.kwai.network.core;

import android.content.Context;

import androidx.annotation.Nullable;

/**
 * One step of the SDK start; KwaiAdSDK runs the tasks in order of their version.
 */
public abstract class BaseInitTask {
    public abstract int getVersion();

    public abstract String getName();

    public abstract String getErrorMessage(@Nullable Throwable t);

    public abstract void onInit(Context context);
}
