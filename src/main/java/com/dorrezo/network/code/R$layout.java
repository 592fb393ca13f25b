/*
 * Holds one static int layout id constant; the private constructor prevents instances.
 */
package com.dorrezo.network.code;

public final class R$layout {

    public static int uc_loading_failed_layout = 2131558939;

    private R$layout() {
    }
}
