// Stands in for the TopOn/ThinkUp SDK's splash event listener (not served); only what the project calls.
package com.thinkup.splashad.unitgroup.api;

public interface CustomSplashEventListener {
    void onSplashAdShow();

    void onSplashAdClicked();

    void onSplashAdDismiss();
}
