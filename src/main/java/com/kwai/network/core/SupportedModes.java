package com.kwai.network.core;

import com.kwai.network.sdk.api.SdkMode;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The SDK modes an init task runs in; a task without it runs only in MAX mode.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface SupportedModes {
    SdkMode[] value();
}
