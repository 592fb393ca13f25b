/*
 * Requests Google Mobile Ads query info for an ad unit and routes the result back to an adapter
 * listener. loadAd looks up the unit id for the format with adUnitIdFor and passes it to
 * generateQueryInfo. generateQueryInfo takes a fresh AdRequest from the injected factory, maps the
 * format to an AdFormat and starts QueryInfo.generate. The QueryInfoCallback attached to that call
 * wraps a QueryResultForwarder carrying the listener and render mode, so success or failure is
 * reported to that listener.
 */
package app.ads.query;

import app.ads.signals.AdLoadCallback2;
import app.ads.signals.AdLoadListener2;
import app.ads.signals.QueryResultForwarder;
import app.ads.signals.RenderMode;

import app.ads.format.AdStatus;

import app.ads.request.AdRequestFactory;

import android.content.Context;

import com.google.android.gms.ads.AdFormat;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.query.QueryInfo;

public class QueryInfoAdLoader extends AdLoadCallback2 implements AdLoadListener2 {

    private AdRequestFactory requestProvider;

    public QueryInfoAdLoader(AdRequestFactory requestProvider) {
        this.requestProvider = requestProvider;
    }

    /**
     * Only banner, interstitial and rewarded have SDK counterparts here; any other status maps to
     * AdFormat.UNKNOWN instead of throwing.
     */
    public AdFormat toAdFormat(AdStatus format) {
        switch (format) {
            case BANNER:
                return AdFormat.BANNER;
            case INTERSTITIAL:
                return AdFormat.INTERSTITIAL;
            case REWARDED:
                return AdFormat.REWARDED;
            default:
                return AdFormat.UNKNOWN;
        }
    }

    @Override
    public void generateQueryInfo(Context context,
                                  String adUnitId,
                                  AdStatus adFormat,
                                  com.unity3d.scar.adapter.common.O8u3007oO8u300788fd_2 adapterListener,
                                  RenderMode displayMode) {
        AdRequest request = requestProvider.createRequest();

        QueryInfoCallback listener = new QueryInfoCallback(adUnitId,
                new QueryResultForwarder<>(adapterListener, displayMode));

        QueryInfo.generate(context,
                toAdFormat(adFormat),
                request,
                listener);
    }


    @Override
    public void loadAd(Context context,
                       AdStatus adFormat,
                       com.unity3d.scar.adapter.common.O8u3007oO8u300788fd_2 adapterListener,
                       RenderMode displayMode) {
        generateQueryInfo(context, adUnitIdFor(adFormat), adFormat, adapterListener, displayMode);
    }
}
