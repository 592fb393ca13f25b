/*
 * Ties an Application and a placement id to three session helpers: a presenter, an ad loader and a
 * show-failure handler. Each helper is built lazily on first access by a factory that is given
 * this session. getState and getCampaign force the first two helpers, while the handler's lazy is
 * only held. The loaded, callback and loader fields are public mutable state with no logic here.
 */
package com.dorrezo.space.code;

import android.app.Application;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class AppAdSession extends BaseAdSession {
    public final Application application;
    public final String placementId;
    public final Lazy<FullScreenAdPresenter> stateLazy;
    public final Lazy<BaseAdLoader> campaignLazy;
    public final Lazy<ShowFailureHandler> pcrLazy;
    public boolean loaded;
    public Campaign callback;
    public FullScreenAdListener loader;

    public AppAdSession(Application application, String str) {
        super(str);
        this.application = application;
        this.placementId = str;
        this.stateLazy = LazyKt.lazy(new SessionFactory(this));
        this.campaignLazy = LazyKt.lazy(new AdLoaderFactory(this));
        this.pcrLazy = LazyKt.lazy(new ShowFailureHandlerProvider(this));
    }

    public FullScreenAdPresenter getState() {
        return stateLazy.getValue();
    }

    public BaseAdLoader getCampaign() {
        return campaignLazy.getValue();
    }
}
