/*
 * A top-level lambda that creates a new OaidProviderHolder each time it is called.
 */
package com.dorrezo.space.code

val oaidProviderHolderFactory = { OaidProviderHolder() }
