package com.alsatro.sdk.model;

import com.alsatro.sdk.omsdk.VerificationParams;

import java.util.ArrayList;
import java.util.List;

/**
 * A parsed VAST video ad: impressions, then per creative the media file, tracking events and
 * click data.
 */
public class AdContainerData {

    public static class AdDataHolder {

        public static class AdInfo2 {
            public final List<String> impressions = new ArrayList<>();
            public final List<String> errorUrls = new ArrayList<>();
            public final AdPayload payload = new AdPayload();
            public VerificationParams verificationParams;

            /** The OM verification of the ad, or null. */
            public VerificationParams getVerificationParams() {
                return verificationParams;
            }

            public AdPayload getPayload() {
                return payload;
            }

            public List<String> getImpressionTrackers() {
                return impressions;
            }

            /** The first creative that has a media file. */
            public AdPayload.AdItem.AdMaterial getFirstMaterial() {
                for (AdPayload.AdItem item : payload.items) {
                    if (item.material != null && item.material.mediaUrl != null && !item.material.mediaUrl.isEmpty()) {
                        return item.material;
                    }
                }
                return null;
            }

            public String getVideoUrl() {
                AdPayload.AdItem.AdMaterial material = getFirstMaterial();
                return material == null ? "" : material.mediaUrl;
            }

            public static class AdPayload {
                public final List<AdItem> items = new ArrayList<>();

                public List<AdItem> getItems() {
                    return items;
                }

                public static class AdItem {
                    public AdMaterial material;

                    public AdMaterial getMaterial() {
                        return material;
                    }

                    public static class AdMaterial {
                        public String mediaUrl = "";
                        public String mimeType = "";
                        public int width, height;
                        /** Seconds. */
                        public double duration;
                        public final MaterialTracking tracking = new MaterialTracking();
                        public final ClickInfo clickInfo = new ClickInfo();

                        public MaterialTracking getTracking() {
                            return tracking;
                        }

                        public ClickInfo getClickInfo() {
                            return clickInfo;
                        }

                        public String getMediaUrl() {
                            return mediaUrl;
                        }

                        public double getDuration() {
                            return duration;
                        }

                        public static class ClickInfo {
                            public String clickUrl = "";
                            public final List<String> clickTrackers = new ArrayList<>();

                            public String getClickUrl() {
                                return clickUrl;
                            }

                            public List<String> getClickTrackers() {
                                return clickTrackers;
                            }
                        }

                        public static class MaterialTracking {
                            public final List<TrackingEvent> events = new ArrayList<>();

                            public List<TrackingEvent> getEvents() {
                                return events;
                            }

                            public static class TrackingEvent {
                                public final String action;
                                public final String url;

                                public TrackingEvent(String action, String url) {
                                    this.action = action;
                                    this.url = url;
                                }

                                public String getAction() {
                                    return action;
                                }

                                public String getUrl() {
                                    return url;
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
