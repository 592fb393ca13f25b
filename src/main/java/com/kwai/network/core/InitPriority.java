package com.kwai.network.core;

import com.kwai.network.sdk.api.TaskPriority;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Runs an init task ahead of the others (MAX) or in order of version (NORMAL).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface InitPriority {
    TaskPriority value();
}
