// Stand-in for the InMobi SDK (com.inmobi.sdk, not served): called members only.
package com.inmobi.sdk;

import java.util.Map;

public final class InMobiSdk {
    private InMobiSdk() {}

    /** Publisher signals handed to InMobi bidding; the stand-in keeps nothing. */
    public static final class PublisherSignals {
        private PublisherSignals() {}

        public static void putPublisherSignals(Map<String, Object> signals) {}
    }
}
