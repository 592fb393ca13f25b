package com.alsatro.sdk.bid.request;

import android.content.Context;

import com.alsatro.sdk.ads.config.BXAdConfig;
import com.alsatro.sdk.buildinfo.BuildInfo;
import com.alsatro.sdk.common.proto.AdData;
import com.alsatro.sdk.common.code.Mode;
import com.alsatro.sdk.core.SdkInfo;
import com.alsatro.sdk.support.DeviceRequest;

import java.util.UUID;

/**
 * Builds the impression of a placement and the bid request around it.
 */
public class BidRequestBuilder {
    private static final BidRequestBuilder INSTANCE = new BidRequestBuilder();

    public static BidRequestBuilder getInstance() {
        return INSTANCE;
    }

    public AdData.BidRequest.Imp buildImp(String adUnitId) {
        return AdData.BidRequest.Imp.newBuilder()
                .setId(UUID.randomUUID().toString())
                .setTagid(adUnitId == null ? "" : adUnitId)
                .setSecure(1)
                .addApi(AdData.APIFramework.OMID_1)
                .build();
    }

    public AdData.BidRequest.Imp buildImp(BXAdConfig config, int width, int height) {
        return buildImp(config == null ? "" : config.getAdUnitId()).toBuilder().setW(width).setH(height).build();
    }

    public AdData.BidRequest.Imp buildImp(Context context, BXAdConfig config) {
        int w = config == null ? 0 : config.getWidth();
        int h = config == null ? 0 : config.getHeight();
        return buildImp(config, w, h);
    }

    public AdData.BidRequest.Imp build(Context context, BXAdConfig config) {
        return buildImp(context, config);
    }

    public AdData.BidRequest build(Context context, AdData.BidRequest.Imp imp) {
        AdData.BidRequest.Builder builder = AdData.BidRequest.newBuilder()
                .setId(UUID.randomUUID().toString())
                .setDevice(DeviceRequest.getInstance().buildDevice())
                .setSdkver(BuildInfo.VERSION_NAME)
                .setTest(SdkInfo.getInstance().getModeCode() == Mode.RELEASE.getCode() ? 0 : 1);
        if (imp != null) builder.addImp(imp);
        if (context != null) {
            builder.setBundle(context.getPackageName());
            try {
                String version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
                if (version != null) builder.setAppver(version);
            } catch (Throwable ignored) {
            }
        }
        return builder.build();
    }
}
