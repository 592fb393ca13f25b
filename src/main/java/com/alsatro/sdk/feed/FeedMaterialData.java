package com.alsatro.sdk.feed;

import com.alsatro.sdk.ads.interfaces.nativead.BXFeedMaterial;

/**
 * The native assets handed to the host.
 */
public class FeedMaterialData extends BXFeedMaterial {
}
