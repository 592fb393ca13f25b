/*
 * Adapts the SDK's query-info generation callback to a QueryResultListener. Failures pass through
 * unchanged; on success it adds the ad unit id it was created with, the query string and the full
 * QueryInfo.
 */
package app.ads.query;

import app.ads.signals.QueryResultListener;

import com.google.android.gms.ads.query.QueryInfo;
import com.google.android.gms.ads.query.QueryInfoGenerationCallback;

public class QueryInfoCallback extends QueryInfoGenerationCallback {
    private String adUnitId;
    private QueryResultListener listener;

    public QueryInfoCallback(String adUnitId, QueryResultListener listener) {
        this.adUnitId = adUnitId;
        this.listener = listener;
    }

    @Override
    public void onFailure(String error) {
        listener.onFailure(error);
    }

    @Override
    public void onSuccess(QueryInfo queryInfo) {
        listener.onSuccess(adUnitId, queryInfo.getQuery(), queryInfo);
    }
}
