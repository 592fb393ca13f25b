// Plain stand-in for Google's User Messaging Platform (UMP) ConsentForm: only its dismissed-listener type.
package com.google.android.ump;

public interface ConsentForm {
    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError error);
    }
}
