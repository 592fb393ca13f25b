/*
 * Holds view IDs for the loading progress bar and its text.
 */
package com.fd.fdbase;

public final class R$id {

    /**
     * loading 进度
     */
    public static int launcher_loading_progress=0x7f0a03ad;
    public static int launcher_loading_text=0x7f0a03ae;
    private R$id() {
    }
}
