/*
 * Supplies the default policy, reporter and loader, and an EmptyDataTransformer as the fetcher,
 * which gets the constructor's listener; each call builds a new instance.
 */
package com.kwai.network.core

import android.content.Context

class NetworkComponentFactory(private val listener: AdStateCallback?) : ComponentFactory {
    override fun createPolicy(): AdPolicy {
        return DefaultAdPolicy()
    }

    override fun createFetcher(): DataHolderResolver {
        return EmptyDataTransformer(listener)
    }

    override fun createReporter(): AdReporter {
        return DefaultAdReporter()
    }

    override fun createLoader(context: Context): AdLoader {
        return DefaultAdLoader(context)
    }
}
