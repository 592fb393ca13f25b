package com.alsatro.sdk.common.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;

import com.alsatro.sdk.adcallback.AdStatusListener;

/**
 * Base of the SDK's full-screen ad pages: no title bar, with the page's context and its chain
 * reporter at hand.
 */
public class BaseActivity extends Activity {
    public Context mContext;
    public Activity mActivity;
    public AdStatusListener adChainMetrics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        mContext = this;
        mActivity = this;
    }
}
