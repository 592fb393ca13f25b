package com.alsatro.sdk.click;

import android.util.Xml;

import com.alsatro.sdk.common.core.PlatformSdk;
import com.alsatro.sdk.listener.AdRequestListener;
import com.alsatro.sdk.model.AdContainerData.AdDataHolder.AdInfo2;
import com.alsatro.sdk.omsdk.VerificationParams;
import com.alsatro.sdk.model.AdContainerData.AdDataHolder.AdInfo2.AdPayload.AdItem;
import com.alsatro.sdk.model.AdContainerData.AdDataHolder.AdInfo2.AdPayload.AdItem.AdMaterial;
import com.alsatro.sdk.model.AdContainerData.AdDataHolder.AdInfo2.AdPayload.AdItem.AdMaterial.MaterialTracking.TrackingEvent;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;

/**
 * Parses a VAST (inline) document from a bid's adm into AdInfo2.
 */
public class VastLoader {
    private static final VastLoader INSTANCE = new VastLoader();

    public static VastLoader getInstance() {
        return INSTANCE;
    }

    /** Parses on the executor and reports on the main thread. */
    public void load(final String adm, final AdRequestListener listener) {
        PlatformSdk.getExecutor().submit(() -> {
            AdInfo2 info = null;
            String error = null;
            try {
                info = parseVast(adm);
                if (info.getFirstMaterial() == null) error = "VAST中没有可用的视频素材";
            } catch (Throwable t) {
                error = "VAST解析异常: " + t;
            }
            final AdInfo2 result = info;
            final String err = error;
            PlatformSdk.MainThreadHolder.getHandler().post(() -> {
                if (listener == null) return;
                if (err != null) listener.onFailed(-6002, err);
                else listener.onVideoAd(result);
            });
        });
    }

    public void parse(String adm, AdRequestListener listener) {
        load(adm, listener);
    }

    public static AdInfo2 parseVast(String adm) throws Exception {
        AdInfo2 info = new AdInfo2();
        XmlPullParser p = Xml.newPullParser();
        p.setInput(new StringReader(adm));
        AdMaterial material = null;
        for (int ev = p.getEventType(); ev != XmlPullParser.END_DOCUMENT; ev = p.next()) {
            if (ev == XmlPullParser.START_TAG) {
                switch (p.getName()) {
                    case "Impression":
                        add(info.impressions, text(p));
                        break;
                    case "Error":
                        add(info.errorUrls, text(p));
                        break;
                    case "Verification":
                        info.verificationParams = new VerificationParams();
                        info.verificationParams.setVendorKey(String.valueOf(p.getAttributeValue(null, "vendor")));
                        break;
                    case "JavaScriptResource":
                        if (info.verificationParams != null) info.verificationParams.setVerifyUrl(text(p));
                        break;
                    case "VerificationParameters":
                        if (info.verificationParams != null) info.verificationParams.setVerifyParams(text(p));
                        break;
                    case "Linear":
                        AdItem item = new AdItem();
                        material = item.material = new AdMaterial();
                        info.payload.items.add(item);
                        break;
                    case "Duration":
                        if (material != null) material.duration = seconds(text(p));
                        break;
                    case "Tracking":
                        if (material != null) {
                            String event = p.getAttributeValue(null, "event");
                            String url = text(p);
                            if (!url.isEmpty()) material.tracking.events.add(new TrackingEvent(event == null ? "" : event, url));
                        }
                        break;
                    case "ClickThrough":
                        if (material != null) material.clickInfo.clickUrl = text(p);
                        break;
                    case "ClickTracking":
                        if (material != null) add(material.clickInfo.clickTrackers, text(p));
                        break;
                    case "MediaFile":
                        if (material != null && material.mediaUrl.isEmpty()) {
                            material.mimeType = String.valueOf(p.getAttributeValue(null, "type"));
                            material.width = toInt(p.getAttributeValue(null, "width"));
                            material.height = toInt(p.getAttributeValue(null, "height"));
                            material.mediaUrl = text(p);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
        return info;
    }

    private static String text(XmlPullParser p) throws Exception {
        String s = p.nextText();
        return s == null ? "" : s.trim();
    }

    private static void add(java.util.List<String> list, String url) {
        if (!url.isEmpty()) list.add(url);
    }

    private static int toInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (Throwable e) {
            return 0;
        }
    }

    /** "HH:MM:SS(.mmm)" to seconds. */
    static double seconds(String s) {
        try {
            String[] parts = s.split(":");
            double total = 0;
            for (String part : parts) total = total * 60 + Double.parseDouble(part);
            return total;
        } catch (Throwable e) {
            return 0;
        }
    }
}
