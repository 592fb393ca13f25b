/*
 * Adapts an AdLoaderProvider to the AdLoader2 interface. loadAd starts a load on the provider's
 * loader and sends its results to the listener fixed at construction. release does nothing.
 */
package com.kwai.network.core;

import ads.holder.AdSlot;
import ads.loader.AdLoader2;

import adsource.AdLoaderProvider;

import androidx.annotation.NonNull;

public class AdLoaderAdapter<REQ extends AdSlot, RSP> implements AdLoader2<REQ> {

    @NonNull
    public final AdLoaderProvider<RSP> adLoader;
    @NonNull
    public final adlistener.AdLoadListener listener;

    public AdLoaderAdapter(@NonNull AdLoaderProvider<RSP> loader, @NonNull adlistener.AdLoadListener listener) {
        this.adLoader = loader;
        this.listener = listener;
    }

    @Override
    public void loadAd(@NonNull REQ request) {
        adLoader.getLoader().loadAd("", listener);
    }

    @Override
    public void release() {
        // No-op
    }
}
