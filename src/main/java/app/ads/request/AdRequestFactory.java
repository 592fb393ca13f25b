package app.ads.request;

import com.google.android.gms.ads.AdRequest;

/** Makes the ad request a query is generated with. */
public interface AdRequestFactory {
    AdRequest createRequest();
}
