package app.ads.signals;

import com.google.android.gms.ads.query.QueryInfo;
import com.unity3d.scar.adapter.common.O8u3007oO8u300788fd_2;

/** Hands a query result on to the host's signal listener, with the render mode it was asked for. */
public class QueryResultForwarder<T> implements QueryResultListener {
    private final O8u3007oO8u300788fd_2 listener;
    private final RenderMode renderMode;

    public QueryResultForwarder(O8u3007oO8u300788fd_2 listener, RenderMode renderMode) {
        this.listener = listener;
        this.renderMode = renderMode;
    }

    @Override
    public void onSuccess(String adUnitId, String query, QueryInfo queryInfo) {
        listener.onSuccess(adUnitId, query);
    }

    @Override
    public void onFailure(String error) {
        listener.onFailure(error);
    }
}
