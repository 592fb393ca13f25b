package com.kwai.network.sdk.api;

/**
 * Order class of an init task.
 */
public enum TaskPriority {
    MAX, NORMAL
}
