package com.kwai.network.core

class EmptyDataTransformer(dataSource: DataSource?) : DataTransformer {
  /**
   * Always returns an empty string; the input and the data source are ignored.
   */
  override fun transform(dataHolder: String): String {
    return ""
  }
}
