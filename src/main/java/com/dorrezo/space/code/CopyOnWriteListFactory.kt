/*
 * Supplier that returns a new CopyOnWriteArrayList of banner listeners on each call, so the list
 * can be iterated while listeners are added or removed.
 */
package com.dorrezo.space.code

import com.dorrezo.space.banner.BannerAdListener

import java.util.concurrent.CopyOnWriteArrayList

public object CopyOnWriteListFactory : () -> MutableList<BannerAdListener> {
    override fun invoke(): MutableList<BannerAdListener> = CopyOnWriteArrayList<BannerAdListener>()
}
