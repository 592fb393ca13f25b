/*
 * Holds two static int view id constants; the private constructor prevents instances.
 */
package com.dorrezo.network.code;

public final class R$id {

    public static int tml_load_failed_layout = 2131363355;

    public static int tml_publisher_icon_view = 2131363356;

    private R$id() {
    }
}
