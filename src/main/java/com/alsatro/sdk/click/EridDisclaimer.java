/*
 * Sets up an ad's ERID views from the bid's extension data. The first is a bottom disclaimer text,
 * sized to a share of the screen height, with its font shrunk until the text fits one line of the
 * screen width. The second is a top icon that opens a popup with advertiser info and, when a link
 * exists, buttons to open the link in a WebView or copy it. The constructor does all of this in
 * two independent try blocks, so a failure in one leaves the other working and hides only the
 * affected view. dismissPopup closes the popup and drops the view references.
 */
package com.alsatro.sdk.click;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alsatro.sdk.ads.R;
import com.alsatro.sdk.common.proto.AdData;
import com.alsatro.sdk.listener.StopListener;
import com.alsatro.sdk.support.AdLog;
import com.alsatro.sdk.support.ScreenUtils;
import com.alsatro.sdk.support.SafeClickListener;
import com.alsatro.sdk.support.ViewUtils;

/**
 * 广告ERID处理类
 */
public class EridDisclaimer {

    public PopupWindow popup;  // 弹出窗口，点击Icon后显示

    public ImageView iconView; // 最顶部的ERID图标View
    public TextView disclaimerText; // 底部的免责声明实体View

    public String TAG;
    /**
     * Passed to ClickHandler.openWebView from the popup's about button, so it runs before the
     * advertiser page opens.
     */
    public StopListener listener;

    public EridDisclaimer(Context context, View rootView, AdData.BidResponse.SeatBid.Bid bid, String tag, StopListener runnable) {
        // 处理Tag,监听回调
        try {
            // Tag and listener are stored before the null check so that the log line below carries
            // the caller's tag.
            this.TAG = tag;
            this.listener = runnable;
            if (context == null || rootView == null || bid == null) {
                AdLog.error(TAG + "对象为空,不处理ERID逻辑");
                return;
            }
            AdData.BidResponse.SeatBid.Bid.BidExt bidExt = bid.getExt();
            // 1.底部的ERID Disclaimer初始化
            try {
                // A null ext or disclaimer throws here, and the catch turns that into hiding the
                // disclaimer view.
                AdData.BidResponse.SeatBid.Bid.BidExt.Disclaimer disclaimer = bidExt.getDisclaimer();
                int percent = disclaimer.getPercent();
                String disclaimers = disclaimer.getText();
                if(percent > 0 && !TextUtils.isEmpty(disclaimers)){
                    disclaimerText = rootView.findViewById(R.id.bx_ads_erid_text);
                    // 1.1动态设置ERID展示View所占比例
                    if (disclaimerText != null) {
                        int screenH = ScreenUtils.getScreenHeight(context);
                        // Division happens first in integer math: a 2340 px screen at percent 10
                        // gives 2340/100 = 23, then 23 * 10 = 230 px, not 234.
                        int percentHeight = screenH / 100 * percent;
                        // 动态设置高度
                        if (percentHeight > 0) {
                            ViewGroup.LayoutParams params = disclaimerText.getLayoutParams();
                            if (params != null) {
                                params.height = percentHeight;
                                disclaimerText.setLayoutParams(params);
                            }
                        }
                        // 1.2动态设置ERID字体大小
                        disclaimerText.setText(disclaimers); // 设置免责声明文案
                        Paint p = disclaimerText.getPaint();
                        Resources res = context.getResources();
                        if (p != null && res != null) {
                            int screenW = ScreenUtils.getScreenWidth(context);
                            int paddingH = disclaimerText.getPaddingLeft() + disclaimerText.getPaddingRight();
                            int expectW = screenW - paddingH;

                            float minSize = res.getDimension(R.dimen.bx_sdk_text_erid_min_size);
                            float maxSize = res.getDimension(R.dimen.bx_sdk_text_erid_max_size);
                            // 二分查找合适的字体大小
                            while (maxSize - minSize > 1) {
                                float midSize = (minSize + maxSize) / 2;
                                p.setTextSize(midSize);
                                float actualW = p.measureText(disclaimers);
                                if (actualW > expectW) {
                                    maxSize = midSize;
                                } else {
                                    minSize = midSize;
                                }
                            }
                            // minSize is the largest size found to fit, or the lower bound itself
                            // when even that is too wide.
                            disclaimerText.setTextSize(TypedValue.COMPLEX_UNIT_PX, minSize);
                        }
                        ViewUtils.show(disclaimerText);
                    }
                }
            } catch (Throwable e) {
                AdLog.error(TAG + "底部的免责声明初始化异常: " + e);
                ViewUtils.hide(disclaimerText);
            }
            // 2.列表中的ERID初始化(带点击Icon显示文案)
            try {
                // A non-empty advertiser text is what enables the icon; without it, the icon keeps
                // the visibility its layout gives it.
                String text = bidExt.getAdvertiserinfo();
                if (!TextUtils.isEmpty(text)) {
                    iconView = rootView.findViewById(R.id.bx_ads_erid_icon);
                    // 初始化点击弹出文案区域
                    showPopup(context, text, bidExt.getAboutAdvertiserLink());
                }
            } catch (Throwable e) {
                AdLog.error(TAG + "ERID 初始化异常: " + e);
                ViewUtils.hide(iconView);
            }
        } catch (Throwable e) {
            AdLog.error(TAG + "初始化异常: " + e);
            // 异常,将顶部、底部的ERID View隐藏
            ViewUtils.hide(iconView);
            ViewUtils.hide(disclaimerText);
        }
    }

    /** 点击出现PopWindow的逻辑 */
    public final void showPopup(Context context, final String desc, final String link) {
        try {
            if (context != null && iconView != null) {
                // The popup is built once here and kept in the field, and every icon click reuses
                // it.
                View popupView = LayoutInflater.from(context).inflate(R.layout.bx_ads_disclaimer, null);
                // Focusable plus outside-touchable lets a tap outside the popup or the back key
                // close it.
                popup = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                popup.setOutsideTouchable(true);
                popup.setFocusable(true);
                // 1.设置广告内容
                TextView topInfo = popupView.findViewById(R.id.bx_ads_erid_info);
                topInfo.setText(desc);
                // 2.关于广告
                // 2.1 关于广告H5
                if (!TextUtils.isEmpty(link)) {
                    TextView about = popupView.findViewById(R.id.bx_ads_erid_about);
                    ViewUtils.show(about);
                    about.setOnClickListener(new SafeClickListener() {
                        @Override
                        public void onSafeClick(View v) {
                            // 打开H5页面
                            ClickHandler.openWebView(context, link, listener, null);
                            // 关闭PopWindow
                            if (popup != null) {
                                popup.dismiss(); //popWindow消失
                            }
                        }
                    });
                    // 2.2.复制链接
                    TextView copy = popupView.findViewById(R.id.bx_ads_erid_copy);
                    ViewUtils.show(copy);
                    copy.setOnClickListener(new SafeClickListener() {
                        @Override
                        public void onSafeClick(View v) {
                            ViewUtils.copyToClipboard(context, link);
                            if (popup != null) {
                                popup.dismiss(); //popWindow消失
                            }
                        }
                    });
                }
                // The popup drops 60 dp to the left of the icon's left edge and 5 dp below the
                // icon.
                final int offsetX = ViewUtils.dp2px(context, 60);
                final int offsetY = ViewUtils.dp2px(context, 5);
                // 3.设置顶部ERID的Icon点击弹出文案
                iconView.setOnClickListener(new SafeClickListener() {
                    @Override
                    public void onSafeClick(View v) {
                        try {
                            // The popup field is read at click time, so once dismissPopup clears
                            // it, icon clicks do nothing; a popup that is already showing is not
                            // shown again.
                            if (popup != null && !popup.isShowing()) {
                                popup.showAsDropDown(v, -offsetX, offsetY);
                                ScreenUtils.adjustPopupView(popup.getContentView());
                            }
                        } catch (Throwable e) {
                            AdLog.error(TAG + "PopWindow弹出异常: " + e);
                        }
                    }
                });
                ViewUtils.show(iconView);
            } else {
                AdLog.error(TAG + "Icon显示失败,context是否为空: " + (context == null) + " ,icon是否为空: " + (iconView == null));
            }

        } catch (Throwable e) {
            AdLog.error(TAG + "PopWindow初始化异常: " + e);
            // 异常,将顶部的ERID图标隐藏
            ViewUtils.hide(iconView);
        }
    }


    // 回收PopWindow资源
    public void dismissPopup() {
        try{
            // 清理Popup资源
            if (popup != null && popup.isShowing()) {
                popup.dismiss();
            }
            // References are dropped even when the popup was not showing, which also stops any
            // later use through the icon listener.
            popup = null;
            iconView = null;
            disclaimerText = null;
        } catch (WindowManager.BadTokenException e) {
            AdLog.error(TAG + "popupWindow销毁系统级异常: " + e);
        } catch (Throwable e) {
            AdLog.error(TAG + "popupWindow销毁异常: " + e);
        }
    }
}
