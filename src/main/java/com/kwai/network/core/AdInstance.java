/*
 * Contract for a loaded ad. It offers load time, readiness and validity checks, a release call,
 * and nullable getters for its view, ad info, track id, request info and session.
 */
package com.kwai.network.core;

import app.http2.stream.Header;

import session.AdSession;

import com.kwai.network.framework.adCommon.model.KNAdInfo;

import org.jetbrains.annotations.Nullable;

public interface AdInstance extends AdObject {
    long getLoadTime();

    boolean isReady();

    boolean isValid();

    void release();

    @Nullable
    Header getView();

    @Nullable
    KNAdInfo getAdInfo();

    @Nullable
    String getTrackId();

    @Nullable
    RiaidInfo getRequestInfo();

    @Nullable
    AdSession getSession();
}
