/*
 * Pairs a timing Int with a strategy code, which getMultipleStrategyByValue turns into a
 * MultipleStrategy.
 */
package com.fd.fdframework.data

data class MultipleConfig(val timing: Int, val strategy: Int)
