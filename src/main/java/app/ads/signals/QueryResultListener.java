package app.ads.signals;

import com.google.android.gms.ads.query.QueryInfo;

/** Result of one query generation: the ad unit id, the query string and the query info. */
public interface QueryResultListener {
    void onSuccess(String adUnitId, String query, QueryInfo queryInfo);

    void onFailure(String error);
}
