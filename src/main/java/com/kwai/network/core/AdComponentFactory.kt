/*
 * Supplies the component factories, building a new instance on each call; only the adapter
 * factory, RewardCountResolver, receives the ad view listener.
 */
package com.kwai.network.core

import android.content.Context

class AdComponentFactory(private val adListener: AdViewListener?) : ComponentFactory {
    override fun createViewFactory(): ViewFactory = DefaultViewFactory()

    override fun createAdapterFactory(): AdapterFactory = RewardCountResolver(adListener)

    override fun createLoaderFactory(): LoaderFactory = DefaultLoaderFactory()

    override fun createContextFactory(context: Context): ContextFactory = DefaultContextFactory(context)
}
