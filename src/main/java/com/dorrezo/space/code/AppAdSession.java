package com.dorrezo.space.code;

import android.app.Application;

import oo0o88O8fd.Ou300780Oo0Ofd_2;
import oo0o88O8fd.oo0u3007OOu3007O8fd_2;

public final class AppAdSession extends BaseAdSession {
    public final Application application;
    public final String placementId;
    public final oo0u3007OOu3007O8fd_2 stateLazy;
    public final oo0u3007OOu3007O8fd_2 campaignLazy;
    public final oo0u3007OOu3007O8fd_2 pcrLazy;
    public boolean loaded;
    public Campaign callback;
    public FullScreenAdListener loader;

    /**
     * Each of the three holders gets this session before loaded, callback and loader are set. So
     * at this point loaded is false and the other two are null.
     */
    public AppAdSession(Application application, String str) {
        super(str);
        this.application = application;
        this.placementId = str;
        this.stateLazy = Ou300780Oo0Ofd_2.〇Ooofd(new SessionFactory(this));
        this.campaignLazy = Ou300780Oo0Ofd_2.〇Ooofd(new AdLoaderFactory(this));
        this.pcrLazy = Ou300780Oo0Ofd_2.〇Ooofd(new PcrProvider(this));
    }
}
