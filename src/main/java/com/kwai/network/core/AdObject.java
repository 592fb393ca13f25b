package com.kwai.network.core;

/**
 * Marks the SDK's ad objects.
 */
public interface AdObject {
}
