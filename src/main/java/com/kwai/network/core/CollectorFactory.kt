/*
 * Returns NeoCollector.getInstance() as the Collector on every getCollector call.
 */
package com.kwai.network.core

class CollectorFactory : CollectorProvider {
    override fun getCollector(): Collector {
        return NeoCollector.getInstance()
    }
}
