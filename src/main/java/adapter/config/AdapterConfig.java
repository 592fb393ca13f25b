/*
 * Reads an ad unit's string settings from the custom-parameter Bundle of a MaxAdapterParameters
 * object, once, at construction. It puts them into public fields that callers read directly. Each
 * field keeps its initializer when the bundle is absent, and toString joins all seven values into
 * one line.
 */
package adapter.config;

import android.os.Bundle;

import androidx.annotation.NonNull;

import app.bundle.BundleUtils;

import com.applovin.mediation.adapter.parameters.MaxAdapterParameters;

/**
 * 广告配置信息
 *
 */
public class AdapterConfig {
    public String appId = ""; //app id
    public String token = ""; //token
    public String appName = ""; //app name
    public String domain = "";
    public String storeUrl = "";// app 应用商店地址
    public String tagId = "";
    public String floorPrice = "0.0"; // 底价


    @NonNull
    private final MaxAdapterParameters parameters;


    /**
     * parameters must be assigned before loadCustomParameters runs, because that method reads it;
     * the fields are not refreshed if the bundle changes later.
     */
    public AdapterConfig(@NonNull MaxAdapterParameters parameters) {
        this.parameters = parameters;
        loadCustomParameters();
    }


    // 获取配置信息
    private void loadCustomParameters() {
        // With no custom bundle every field keeps its initializer, so floorPrice stays the string
        // "0.0" and the others stay blank.
        if (parameters.getCustomParameters() != null) {
            Bundle bundle = parameters.getCustomParameters();

            appId = BundleUtils.getBundleValue(bundle, "appId", "");
            token = BundleUtils.getBundleValue(bundle, "token", "");
            appName = BundleUtils.getBundleValue(bundle, "appName", "");
            domain = BundleUtils.getBundleValue(bundle, "domain", "");
            storeUrl = BundleUtils.getBundleValue(bundle, "storeUrl", "");
            tagId = BundleUtils.getBundleValue(bundle, "tagId", "");
            floorPrice = BundleUtils.getBundleValue(bundle, "floorPrice", "0.0");
        }
    }

    @Override
    @NonNull
    public String toString() {
        return "appId:" + appId
            + " token:" + token
            + " appName:" + appName
            + " domain:" + domain
            + " storeUrl:" + storeUrl
            + " tagId:" + tagId
            + " floorPrice:" + floorPrice;
    }
}
