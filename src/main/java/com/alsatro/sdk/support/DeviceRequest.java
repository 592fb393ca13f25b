/*
 * Gathers device, network and screen facts into an AdData BidRequest.Device message for ad
 * requests. init, called on the shared singleton, stores the context and fills static fields:
 * manufacturer, device type, carrier name, MCC-MNC and display density. buildDevice then combines
 * those fields with values held in DeviceUtils and values computed on each call through
 * ScreenUtils and getConnectionType. Because buildDevice reads whatever init left behind, calling
 * it before init leaves those fields at their default values.
 */
package com.alsatro.sdk.support;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.alsatro.sdk.common.core.PlatformSdk;
import com.alsatro.sdk.common.proto.AdData;
import com.alsatro.sdk.common.utils.DeviceUtils;
import com.alsatro.sdk.log.ErrorLogger;
import com.alsatro.sdk.core.SdkInfo;

public class DeviceRequest {

    /**
     * Manufacturer string from ScreenUtils; it also forms the hardware-version field as make, a
     * dash, then model.
     */
    public static String make = "";

    public static String carrier = "";            // 运营商名称
    public static String mccmnc = "";           // 运营商的MCC-MNC

    public static int ppi;                       // 每英寸像素
    public static float pixelRatio;              // 屏幕密度

    public static AdData.DeviceType deviceType;              // 设备类型 (如 电视/手机/电脑)

    /**
     * Assigned only in init; getDeviceType, getConnectionType and the ScreenUtils calls in
     * buildDevice all read it.
     */
    public Context mContext;

    /**
     * Every caller gets the single instance held by SingletonHolder.
     */
    public static DeviceRequest getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * An exception while filling fields is logged, and the builder is still built with whatever
     * was set before the failure.
     */
    public AdData.BidRequest.Device buildDevice() {
        AdData.BidRequest.Device.Builder device = AdData.BidRequest.Device.newBuilder();
        try {
            // When init has not set mContext, the context from SdkInfo is used only to
            // reinitialize PlatformSdk's device manager, which refreshes the DeviceUtils values
            // read below; mContext itself is not assigned here.
            if (this.mContext == null) {
                Context context = SdkInfo.getInstance().getContext();
                AdLog.error("getOverseasDevice()->Context为空,已重新获取: " + (context == null));
                if (context != null) {
                    AdLog.error("getOverseasDevice()->Context重新获取后不为空,开始重新初始化");
                    // 触发设备管理器重新获取设备信息
                    PlatformSdk.device().initialize(context);
                }
            }
            AdData.BidRequest.Geo.Builder geo = AdData.BidRequest.Geo.newBuilder();
            geo.setLat(DeviceUtils.latitude);
            geo.setLon(DeviceUtils.longitude);
            geo.setCountry(DeviceUtils.countryCode3);
            geo.setRegion(DeviceUtils.regionCode);
            geo.setType(AdData.LocationType.IP);
            geo.setCity(DeviceUtils.city);

            device.setUa(ScreenUtils.getUserAgent(mContext));                // 获取UA(用户代理)
            device.setIp(DeviceUtils.ipAddress);
            device.setGeo(geo.build());                           // 地理位置
            device.setDpidmd5(DeviceUtils.hashedAdvertisingId);
            device.setIpv6(DeviceUtils.ipv6Address);
            device.setCarrier(carrier);
            device.setLanguage(ScreenUtils.getLanguage(mContext));
            device.setMake(make);
            device.setModel(DeviceUtils.model);
            device.setOs("Android");
            device.setOsv(DeviceUtils.osVersion);
            device.setDevicetype(deviceType);
            device.setHwv(make + "-" + DeviceUtils.model);
            device.setW(ScreenUtils.getScreenWidth(mContext));                 // 宽度
            device.setH(ScreenUtils.getScreenHeight(mContext));                 // 高度
            device.setPpi(ppi);
            device.setPxratio(pixelRatio);
            device.setMccmnc(mccmnc);
            device.setConnectiontype(getConnectionType());
            // The same value fills both the dnt and lmt fields.
            int lmt = SdkInfo.getInstance().isAdTrackingAllowed() ?  0 : 1;                        // 授权标识设备是否授权限制广告、授权true(0)/取消授权(1)
            device.setDnt(lmt);
            device.setLmt(lmt);
            // 判断是否获取到了设备广告ID
            if (!TextUtils.isEmpty(DeviceUtils.advertisingId)) {
                device.setIfa(DeviceUtils.advertisingId);
                device.setGaid(DeviceUtils.advertisingId);
            }
            // 判断是否获取到了设备厂商的VendorID
            if (!TextUtils.isEmpty(DeviceUtils.vendorId)) {
                // The ext message is attached only when a vendor ID exists, so requests without
                // one carry no ext at all.
                AdData.BidRequest.Device.DeviceExt.Builder ext = AdData.BidRequest.Device.DeviceExt.newBuilder();
                ext.setIfv(DeviceUtils.vendorId);
                // 开始绑定
                device.setExt(ext.build());
            }
        } catch (Throwable e) {
            ErrorLogger.log("getOverseasDevice->获取设备信息异常 : ", e);
        }
        return device.build();
    }

    /**
     * 获取设备类型
     */
    public AdData.DeviceType getDeviceType() {
        // The checks run in this order and the first true one wins, so a device that passes both
        // the phone and tablet checks is reported as MOBILE; if none is true the result stays
        // CONNECTED_DEVICE.
        AdData.DeviceType deviceType = AdData.DeviceType.CONNECTED_DEVICE; // 默认为联网设备，因为无法精准判断
        if (ScreenUtils.isPhone(mContext)) {
            deviceType = AdData.DeviceType.MOBILE;                                             // 手机
        } else if (ScreenUtils.isComputer(mContext)) {
            deviceType = AdData.DeviceType.PERSONAL_COMPUTER;                                  // 电脑
        } else if (ScreenUtils.isTv(mContext)) {
            deviceType = AdData.DeviceType.CONNECTED_TV;                                       // 电视
        } else if (ScreenUtils.isTablet(mContext)) {
            deviceType = AdData.DeviceType.TABLET;                                             // 平板
        } else if (ScreenUtils.isSetTopBox()) {
            deviceType = AdData.DeviceType.SET_TOP_BOX;                                        // 机顶盒
        }
        return deviceType;
    }

    /**
     * 获取设备所处的网络环境
     */
    public AdData.ConnectionType getConnectionType() {
        // Gives CONNECTION_UNKNOWN when mContext is null, when no active network is available, or
        // when the active network is neither Wi-Fi nor mobile; mobile networks are refined by
        // subtype.
        AdData.ConnectionType result = AdData.ConnectionType.CONNECTION_UNKNOWN;
        try {
            if (mContext != null) {
                ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (connectivityManager != null) {
                    NetworkInfo info = connectivityManager.getActiveNetworkInfo();
                    if (info != null && info.isAvailable()) {
                        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                            result = AdData.ConnectionType.WIFI;
                        } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                            result = connectionTypeOf(info);
                        }
                    }
                }
            } else {
                AdLog.error("mContext对象为空,无法获取设备所处的网络环境");
            }
        } catch (Throwable e) {
            ErrorLogger.log("获取设备所处的网络环境异常 : ", e);
        }
        return result;
    }

    /**
     * 根据网络子类型获取设备网络环境类型
     */
    public final AdData.ConnectionType connectionTypeOf(NetworkInfo info) {
        // Subtypes not listed in these cases, such as NETWORK_TYPE_NR, return CELL_UNKNOWN instead
        // of a cellular generation.
        switch(info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return AdData.ConnectionType.CELL_2G;
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
            case TelephonyManager.NETWORK_TYPE_UMTS:
                return AdData.ConnectionType.CELL_3G;
            case TelephonyManager.NETWORK_TYPE_IWLAN:
            case TelephonyManager.NETWORK_TYPE_LTE:
            case 19: // LTE_CA
                 return AdData.ConnectionType.CELL_4G;
        }
        return AdData.ConnectionType.CELL_UNKNOWN;
    }

    /**
     * 获取运营商的名称
     */
    public String getOperatorName(TelephonyManager mTelephonyManager) {
        // Returns an empty string when no TelephonyManager is available.
        String operators = "";
        if (mTelephonyManager != null) {
            operators = mTelephonyManager.getNetworkOperatorName();
        }
        AdLog.debug("获取的运营商名称: " + operators);
        return operators;
    }

    /**
     * 获取运营商的MCC-MNC
     */
    public String getMccMnc(TelephonyManager mTelephonyManager) {
        String mcc_mnc = "";
        try {
            if (mTelephonyManager != null) {
                String operator = mTelephonyManager.getNetworkOperator();
                // Operator "46001" becomes "460-01"; a non-empty operator shorter than three
                // characters makes substring throw, which is caught and leaves the empty result.
                if (!TextUtils.isEmpty(operator)) {
                    // 前三位为MCC
                    String mcc = operator.substring(0, 3);
                    // 其余为MNC
                    String mnc = operator.substring(3);
                    mcc_mnc = mcc + "-" + mnc;
                }
            }
        } catch (Throwable e) {
            ErrorLogger.log("获取运营商的MCC-MNC异常: ", e);
        }
        AdLog.debug("获取运营商的MCC-MNC= " + mcc_mnc);
        return mcc_mnc;
    }

    public void init(Context context) {
        try {
            // mContext must be set first because getDeviceType and the TelephonyManager lookup
            // below read it; an exception at any step leaves the later static fields at their
            // previous values.
            this.mContext = context;

            make = ScreenUtils.getManufacturer();

            deviceType = getDeviceType();

            TelephonyManager mTelephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            // 获取当前的运营商名称
            carrier = getOperatorName(mTelephonyManager);
            // 获取当前的运营商信息
            mccmnc = getMccMnc(mTelephonyManager);
            // 获取屏幕信息
            loadScreenMetrics(context);
        } catch (Throwable e) {
            ErrorLogger.log("DeviceReq 初始化异常 : ", e);
        }

    }

    /**
     * Copies densityDpi to ppi and density to pixelRatio, for example 480 and 3.0; it has no try
     * of its own and relies on the one in init.
     */
    public void loadScreenMetrics(Context context) {
        // 获取屏幕信息
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        if (metrics != null) {
            ppi = metrics.densityDpi;
            pixelRatio = metrics.density;
        }
    }

    public static class SingletonHolder {
        /**
         * The JVM creates this once, thread-safely, when the holder class is first loaded, so no
         * locking is needed.
         */
        public static final DeviceRequest INSTANCE = new DeviceRequest();
        public static DeviceRequest getInstance() {
            return INSTANCE;
        }
    }

}
