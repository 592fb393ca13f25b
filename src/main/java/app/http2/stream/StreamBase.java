/*
 * Empty interface extending ShowableAd, used as the type argument for Stream and its Builder's
 * callback.
 */
package app.http2.stream;

import app.ads.callback.ShowableAd;

public interface StreamBase extends ShowableAd {
}
