// Stand-in for com.cheat.blocker.ProtectionLib (an anti-cheat library, not served): it gives no
// device identity.
package com.cheat.blocker;

import android.content.Context;

public class ProtectionLib {
    public static String getIdentity(Context context, boolean crossPromotion) {
        return null;
    }
}
