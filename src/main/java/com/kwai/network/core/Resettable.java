/*
 * Interface that pairs an enabled check with a reset hook that does nothing by default.
 */
package com.kwai.network.core;

public interface Resettable {
    boolean isEnabled();

    default void reset() {
    }
}
