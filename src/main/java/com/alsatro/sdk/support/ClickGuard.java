package com.alsatro.sdk.support;

/**
 * Class-level lock shared by the request path.
 */
public final class ClickGuard {
    private ClickGuard() {
    }
}
