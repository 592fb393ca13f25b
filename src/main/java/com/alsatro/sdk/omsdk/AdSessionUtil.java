/*
 * Builds Open Measurement ad sessions with the OMID library, for ads shown in a WebView or in
 * native views. Both session builders first call activate. They then create a session
 * configuration and context with a fixed partner name and custom reference string, and register
 * the given view as the ad view. createNativeSession also loads the OMID service script through
 * OmSdkJsReader and turns VerificationParams into verification resources. The builders log
 * failures and return null, while toUrl throws for its callers to catch.
 */
package com.alsatro.sdk.omsdk;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import com.alsatro.sdk.log.ErrorLogger;
import com.iab.omid.library.fyber.Omid;
import com.iab.omid.library.fyber.adsession.AdSession;
import com.iab.omid.library.fyber.adsession.AdSessionConfiguration;
import com.iab.omid.library.fyber.adsession.AdSessionContext;
import com.iab.omid.library.fyber.adsession.CreativeType;
import com.iab.omid.library.fyber.adsession.ImpressionType;
import com.iab.omid.library.fyber.adsession.Owner;
import com.iab.omid.library.fyber.adsession.Partner;
import com.iab.omid.library.fyber.adsession.VerificationScriptResource;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.List;

public final class AdSessionUtil {

    public static void activate(Context context) {
        try {
            // A call while OMID is already active does nothing. The application context is passed
            // rather than the caller's own context.
            if (!Omid.isActive()) {
                Omid.activate(context.getApplicationContext());
            }
        } catch (Throwable tr) {
            // Failures are only logged, and the session builders go on regardless. Any error OMID
            // raises for them later is caught by their own handler.
            ErrorLogger.log("OM-SDK 激活异常 : ", tr);
        }
    }

    public static AdSession createHtmlSession(Context context, WebView webView, CreativeType creativeType) {
        try {
            activate(context);
            // Impressions count from render start and are owned natively, with no media-event
            // owner and no isolation of verification scripts. The context has no content URL and
            // uses the JSON string as custom reference data.
            AdSession adSession = AdSession.createAdSession(
                    AdSessionConfiguration.createAdSessionConfiguration(creativeType, ImpressionType.BEGIN_TO_RENDER, Owner.NATIVE, Owner.NONE, false),
                    AdSessionContext.createHtmlAdSessionContext(
                            Partner.createPartner("domobcn", Omid.getVersion()),
                            webView,
                            null, "{ \"errorCode\":-6000, \"errorMsg\":\"OM-SDK domob upload failed\" }"));
            // A null WebView skips registration, but the session is still returned.
            if (adSession != null && webView != null) {
                adSession.registerAdView(webView);
            }
            return adSession;
        } catch (Throwable throwable) {
            ErrorLogger.log("AdSessionUtil->getHtmlAdSession() 异常 : ", throwable);
        }
        return null;
    }

    public static AdSession createNativeSession(Context context,
                                                View view,
                                                VerificationParams verificationParams,
                                                CreativeType creativeType) {
        try {
            activate(context);
            // Impressions here require viewability. HTML_DISPLAY or NATIVE_DISPLAY give Owner.NONE
            // for media events, while a video creative gives Owner.NATIVE.
            AdSession adSession = AdSession.createAdSession(
                    AdSessionConfiguration.createAdSessionConfiguration(
                            creativeType,
                            ImpressionType.VIEWABLE,
                            Owner.NATIVE,
                            creativeType == CreativeType.HTML_DISPLAY || creativeType == CreativeType.NATIVE_DISPLAY ? Owner.NONE : Owner.NATIVE,
                            false),
                    AdSessionContext.createNativeAdSessionContext(
                            Partner.createPartner("domobcn", Omid.getVersion()),
                            OmSdkJsReader.readOmSdkJs(context),
                            createVerificationResources(verificationParams),
                            null, "{ \"errorCode\":-6000, \"errorMsg\":\"OM-SDK domob upload failed\" }"));
            // An empty script from OmSdkJsReader or a null list from createVerificationResources
            // is passed on unchanged. Anything OMID throws for them is caught below and yields
            // null.
            if (adSession != null && view != null) {
                adSession.registerAdView(view);
            }
            return adSession;
        } catch (Throwable throwable) {
            ErrorLogger.log("AdSessionUtil->getNativeAdSession() 异常 : ", throwable);
        }
        return null;
    }

    @NonNull
    public static URL toUrl(String urlString) throws MalformedURLException {
        return new URL(urlString);
    }

    public static List<VerificationScriptResource> createVerificationResources(VerificationParams params) {
        if (params == null) {
            return null;
        }
        try {
            VerificationScriptResource resource;
            // The choice rests only on verifyParams. Null or empty selects the URL-only resource;
            // anything else selects the variant with vendorKey and parameters.
            if (TextUtils.isEmpty(params.getVerifyParams())) {
                // 无验证参数：仅使用验证地址
                String vendorUrl = params.getVerifyUrl();
                resource = VerificationScriptResource.createVerificationScriptResourceWithoutParameters(toUrl(vendorUrl));
            } else {
                // 有验证参数：带上vendorKey、验证地址和验证参数
                String vendorKey = params.getVendorKey();
                String vendorUrl = params.getVerifyUrl();
                String params2 = params.getVerifyParams();
                resource = VerificationScriptResource.createVerificationScriptResourceWithParameters(vendorKey, toUrl(vendorUrl), params2);
            }
            // Success always gives a one-element list. A bad URL is caught and gives null, the
            // same as a null params argument.
            return Collections.singletonList(resource);
        } catch (Throwable throwable) {
            ErrorLogger.log("AdSessionUtil->getVerificationScriptResources() 异常 : ", throwable);
        }
        return null;
    }

}
