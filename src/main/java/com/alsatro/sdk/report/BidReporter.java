package com.alsatro.sdk.report;

import android.text.TextUtils;

import com.alsatro.sdk.net.NetworkClient;
import com.alsatro.sdk.network.http.HttpClientManager;
import com.alsatro.sdk.support.AdLog;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Bid notices: win (nurl), loss (lurl) and billing (burl), with the price macro filled in, plus
 * plain tracker urls.
 */
public class BidReporter {
    public static final String PRICE_MACRO = "${AUCTION_PRICE}";
    public static final String LOSS_MACRO = "${AUCTION_LOSS}";

    public static void reportWin(String nurl, double price) {
        fire(fill(nurl, String.valueOf(price)), "win");
    }

    public static void reportLoss(String lurl, double price, boolean isWin, int reason) {
        String url = fill(lurl, String.valueOf(price));
        if (url != null) url = url.replace(LOSS_MACRO, String.valueOf(reason));
        fire(url, "loss");
    }

    public static void reportBurl(double price, String burl, String tag) {
        fire(fill(burl, String.valueOf(price)), tag + " billing");
    }

    public static void reportBilling(double price, String burl, String tag) {
        reportBurl(price, burl, tag);
    }

    public static void reportBillingUrl(double price, String burl, String tag) {
        reportBurl(price, burl, tag);
    }

    public static void report(double price, String burl, String tag) {
        reportBurl(price, burl, tag);
    }

    public static void reportUrl(double price, String url, String tag) {
        reportBurl(price, url, tag);
    }

    public static void reportUrl(String price, String url, String tag) {
        fire(fill(url, price), tag);
    }

    public static void reportClick(List<String> urls, String tag) {
        if (urls == null) return;
        for (String url : urls) fire(url, tag + " click");
    }

    public static void reportClick(String url, String tag) {
        fire(url, tag + " click");
    }

    static String fill(String url, String price) {
        return url == null ? null : url.replace(PRICE_MACRO, price == null ? "" : price);
    }

    /** GET without waiting; the result is only logged. */
    public static void fire(final String url, final String tag) {
        if (TextUtils.isEmpty(url)) return;
        try {
            Request request = new Request.Builder().url(NetworkClient.resolve(url)).get().build();
            HttpClientManager.getInstance().getClient().newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    AdLog.error(tag + " 上报失败: " + e);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    AdLog.debug(tag + " 上报完成: " + response.code());
                    response.close();
                }
            });
        } catch (Throwable e) {
            AdLog.error(tag + " 上报异常: " + e);
        }
    }
}
