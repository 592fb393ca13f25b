// Stands in for a Moloco SDK-internal exception type the media downloader raises for its own failures.
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.media

class CustomException(message: String) : Exception(message)
