/*
 * Resolves any reward count to an empty string, whatever holder is passed.
 */
package com.kwai.network.core

class EmptyDataTransformer(dataSource: AdStateCallback?) : DataHolderResolver {
  override fun resolveRewardCount(dataHolder: String): String {
    return ""
  }
}
