package com.alsatro.sdk.common.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;

import com.alsatro.sdk.adcallback.AdStatusListener;
import com.alsatro.sdk.ads.R;

/**
 * Base of the SDK's full-screen ad dialogs.
 */
public class BaseDialog extends Dialog {
    public Context mContext;
    public Activity mActivity;
    public AdStatusListener adChainMetrics;

    public BaseDialog(Activity activity) {
        super(activity, R.style.bx_ads_dialog_style);
        mContext = activity;
        mActivity = activity;
    }

    public void setAdChainMetrics(AdStatusListener adChainMetrics) {
        this.adChainMetrics = adChainMetrics;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(false);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }
}
