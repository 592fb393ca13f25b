/*
 * Pairs a current count with a total, both plain Ints.
 */
package com.torrerix.component.data

data class SpinProgress(val current: Int, val total: Int)
