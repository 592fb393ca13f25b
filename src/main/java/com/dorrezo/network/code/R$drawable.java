/*
 * Holds one static int drawable id constant; the private constructor prevents instances.
 */
package com.dorrezo.network.code;

public final class R$drawable {

    public static int uc_loading_failed = 2131231837;

    private R$drawable() {
    }
}
