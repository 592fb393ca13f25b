package com.alsatro.sdk.listener;

/**
 * Told when the ad's page leaves the screen (a click opened another page).
 */
public interface StopListener {
    void onStop();
}
