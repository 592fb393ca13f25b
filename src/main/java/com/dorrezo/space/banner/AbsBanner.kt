/*
 * Abstract base that passes a nullable context and placement id to BannerAdImpl, for banner
 * subclasses to extend.
 */
package com.dorrezo.space.banner

import android.content.Context

import com.dorrezo.space.code.BannerAdImpl

abstract class AbsBanner(context: Context?, pid: String?) : BannerAdImpl(context, pid)
