// Stands in for a BidMachine SDK-internal log tag.
package io.bidmachine.util

data class Tag(val value: String)
