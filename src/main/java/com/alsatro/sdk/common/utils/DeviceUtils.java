/*
 * Collects device and network details into public static fields and packs some of them into a
 * BXDevice.Device message. initialize must run first. It sets the shared context and the quick
 * identifiers on the caller thread, then hands the slower work to a background task: IP and
 * location lookup, the advertising ID, the App Set ID, the boot ID and the /data/data access time.
 * The IP lookup is a chain of a JSON geolocation request, then checkip.amazonaws.com, then ipify,
 * and each later stage runs only when the earlier one failed or gave an empty address. Readers can
 * find fields still empty until the background work ends, and most failures are logged and
 * swallowed.
 */
package com.alsatro.sdk.common.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.system.Os;
import android.system.StructStat;
import android.system.StructTimespec;
import android.text.TextUtils;

import com.alsatro.sdk.log.ErrorLogger;
import com.alsatro.sdk.network.Call2;
import com.alsatro.sdk.network.Callback2;
import com.alsatro.sdk.network.HttpRequest;
import com.alsatro.sdk.network.HttpResponse2;
import com.alsatro.sdk.network.ResponseBody2;
import com.alsatro.sdk.common.core.PlatformSdk;
import com.alsatro.sdk.common.proto.BXDevice;
import com.alsatro.sdk.config.ConfigInfo;
import com.alsatro.sdk.config.ConfigManager;
import com.alsatro.sdk.core.SdkInfo;
import com.alsatro.sdk.http.HttpClient;
import com.alsatro.sdk.support.AdConfigCache;
import com.alsatro.sdk.support.AdLog;
import com.alsatro.sdk.support.DeviceRequest;
import com.alsatro.sdk.support.GaidFetcher;
import com.alsatro.sdk.support.HashUtils;
import com.alsatro.sdk.support.PrefsStore;
import com.alsatro.sdk.support.ScreenUtils;
import com.alsatro.sdk.support.ViewUtils;
import com.google.android.gms.appset.AppSet;
import com.google.android.gms.appset.AppSetIdClient;
import com.google.android.gms.appset.AppSetIdInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class DeviceUtils {

    /**
     * Public IP address. It is set by requestIpInfo or by the checkip/ipify chain, and an empty
     * value is what makes fallbackIpLookup try the next service.
     */
    public static String ipAddress = "";
    public static String ipv6Address = "";
    /**
     * Starts as the value from ViewUtils and is replaced by the App Set ID only when that value
     * was empty during initialize.
     */
    public static String vendorId = "";//IDFV 对应
    public static String advertisingId = "";//GAID 对应 谷歌广告ID
    /**
     * Set only when advertisingId was already non-empty in initialize; the GaidFetcher branch
     * leaves it untouched here.
     */
    public static String hashedAdvertisingId = "";//GAID 对应 谷歌广告ID hash值
    public static String brand = "";
    public static String model = "";
    public static String osVersion = "";
    public static String bootMark = ""; //系统启动标识
    public static String updateMark = ""; //系统启动更新标识
    /**
     * Filled from the "lon"/"lat" JSON keys with optDouble, which yields NaN when a key is absent;
     * resolveCityFromLocation reads both.
     */
    public static double longitude;
    public static double latitude;
    public static String regionCode = ""; //地区代码,格式: 国家代码-地区
    public static String city = ""; //位置所在城市
    /**
     * Comma-separated values of the installed whitelist entries. loadInstalledApps rewrites it in
     * place under this object's own monitor.
     */
    public static StringBuilder installedApps = new StringBuilder();//用户的安装列表
    public static String countryCode3 = "";//地区代码ISO 3166-1 alpha-3规范
    /**
     * Set by initialize. getDeviceInfo uses a null value as the signal to re-initialize.
     */
    public static Context appContext = null;

    /**
     * PrefsStore key under which onAppSetIdReceived persists each non-empty App Set ID.
     */
    private final static String KEY_APP_SET_ID = "BLUE_X_ADS_APP_SET_ID";//appSetId本地存储的key

    public DeviceUtils() {
    }

    /**
     * The JVM creates INSTANCE once, when this holder class is first initialized, so getInstance
     * needs no locking.
     */
    public static class InstanceHolder {
        public static final DeviceUtils INSTANCE = new DeviceUtils();

        public static DeviceUtils get() {
            return INSTANCE;
        }
    }

    public static DeviceUtils getInstance() {
        return InstanceHolder.get();
    }

    /**
     * Everything after the submit call runs on the caller thread. It does not wait for the
     * background task, so loadInstalledApps can run before the config load at the end of that
     * task.
     */
    public void initialize(Context context) {
        try {
            DeviceUtils.appContext = context;
            brand = ScreenUtils.getBrand();
            model = ScreenUtils.getModel();
            osVersion = "Android " + android.os.Build.VERSION.RELEASE;
            advertisingId = ViewUtils.getAdvertisingId(appContext);
            vendorId = ViewUtils.getVendorId(appContext);
            //放到异步线程获取设备相关信息
            PlatformSdk.getExecutor().submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        callRequestIpInfo(DeviceUtils.this);
                        if (!TextUtils.isEmpty(advertisingId)) {
                            hashedAdvertisingId = HashUtils.hash(advertisingId);
                        } else {
                            if (!SdkInfo.getInstance().isGaidForbidden()) {
                                GaidFetcher.fetch(appContext);
                            } else {
                                AdLog.error("DeviceUtils 开发者禁止获取GAID");
                            }
                        }
                        if (TextUtils.isEmpty(vendorId)) {
                            callFetchAppSetId(DeviceUtils.this);
                        }
                        DeviceRequest.getInstance().init(appContext);
                        ipv6Address = callGetIpv6Address(DeviceUtils.this);
                        bootMark = callReadBootId(DeviceUtils.this); //系统启动标识
                        updateMark = callGetDataDirTimestamp(DeviceUtils.this); //系统启动更新标识
                        // The config load comes late in the task, after the identifiers, and the
                        // installed-app scan below reads the config already held at call time.
                        ConfigManager.INSTANCE.getSTATE().load();
                        AdConfigCache.deleteLocalCache(appContext);
                    } catch (Throwable t) {
                        ErrorLogger.log("DeviceUtils 初始化子线程获取设备信息异常: ", t);
                    }
                }
            });
            //设备信息初始化
            loadInstalledApps("设备信息初始化");
        } catch (Throwable t) {
            ErrorLogger.log("DeviceUtils 初始化异常 : ", t);
        }
    }

    /**
     * Returns at once. The App Set ID arrives later through onAppSetIdReceived, and nothing
     * happens when appContext is null or no client is returned.
     */
    public final void fetchAppSetId() {
        try {
            if (appContext != null) {
                AppSetIdClient client = AppSet.getClient(appContext);
                if (client != null) {
                    client.getAppSetIdInfo()
                            //成功拉取
                            .addOnSuccessListener(DeviceUtils::onAppSetIdReceived)
                            //拉取失败
                            .addOnFailureListener(e -> AdLog.error("AppSetId获取失败"));
                }
            }
        } catch (Throwable e) {
            ErrorLogger.log("获取AppSetId异常: ", e);
        }
    }

    /**
     * A null info is ignored and an empty ID is only logged, so vendorId and the stored preference
     * change only for a non-empty ID.
     */
    public static void onAppSetIdReceived(AppSetIdInfo info) {
        if (info != null) {
            try {
                String id = info.getId();
                if (!TextUtils.isEmpty(id)) {
                    vendorId = id;
                    PrefsStore.save(appContext, KEY_APP_SET_ID, id);
                    AdLog.info("获取到的AppSetId: " + id);
                } else AdLog.error("获取到的AppSetId为空");
            } catch (Throwable e) {
                ErrorLogger.log("处理AppSetId异常: ", e);
            }
        }
    }

    /**
     * These static forwarders let the anonymous Runnable and Callback2 classes call instance
     * methods through DeviceUtils.this.
     */
    public static void callResolveIso3Country(DeviceUtils deviceUtils, String countryCode) {
        deviceUtils.resolveIso3Country(countryCode);
    }

    /**
     * Writes the static field and returns the same value, so the call can be used inline.
     */
    public static String setUpdateMark(String updateMark) {
        DeviceUtils.updateMark = updateMark;
        return updateMark;
    }

    public static void callFetchAppSetId(DeviceUtils deviceUtils) {
        deviceUtils.fetchAppSetId();
    }

    public static String setBootMark(String bootMark) {
        DeviceUtils.bootMark = bootMark;
        return bootMark;
    }

    public static void callLoadCountryFromLocale(DeviceUtils deviceUtils) {
        deviceUtils.loadCountryFromLocale();
    }

    public static void callRequestIpInfo(DeviceUtils deviceUtils) {
        deviceUtils.requestIpInfo();
    }

    public static void callFallbackIpLookup(DeviceUtils deviceUtils) {
        deviceUtils.fallbackIpLookup();
    }

    public static void callFetchIpFromIpify(DeviceUtils deviceUtils) {
        deviceUtils.fetchIpFromIpify();
    }

    public static String callGetIpv6Address(DeviceUtils deviceUtils) {
        return deviceUtils.getIpv6Address();
    }

    public static String callReadBootId(DeviceUtils deviceUtils) {
        return deviceUtils.readBootId();
    }

    public static String callGetDataDirTimestamp(DeviceUtils deviceUtils) {
        return deviceUtils.getDataDirTimestamp();
    }

    public static void callFetchIpFromAmazon(DeviceUtils deviceUtils) {
        deviceUtils.fetchIpFromAmazon();
    }

    /**
     * className only prefixes log lines. The scan needs a loaded config with a non-empty whitelist
     * map from package name to reported value, and it runs on the SDK executor.
     */
    public void loadInstalledApps(final String className) {
        try {
            ConfigInfo configInfo = ConfigManager.INSTANCE.getSTATE().getConfig();
            if (appContext != null && configInfo != null) {
                Map<String, String> whitelist = configInfo.getAppWhitelist();
                PackageManager packageManager = appContext.getPackageManager();
                if (packageManager != null && whitelist != null && whitelist.size() > 0) {
                    PlatformSdk.getExecutor().submit(new Runnable() {
                        @Override
                        public void run() {
                            // The list is built in a local builder first, so installedApps is
                            // never left half-filled while packages are still being checked.
                            StringBuilder tempBuilder = new StringBuilder();
                            for (Map.Entry<String, String> entry : whitelist.entrySet()) {
                                String key = entry.getKey();
                                try {
                                    if (!TextUtils.isEmpty(key)) {
                                        // A package counts as installed only if it has a launch
                                        // intent that resolves to an activity, so installed
                                        // packages without a launcher activity are left out. For
                                        // example, with whitelist {a.b→X, c.d→Y} and only c.d
                                        // launchable, the result is "Y".
                                        Intent intent = packageManager.getLaunchIntentForPackage(key);
                                        if (intent != null) {
                                            ComponentName componentName = intent.resolveActivity(packageManager);
                                            if (componentName != null) {
                                                if (tempBuilder.length() > 0) {
                                                    tempBuilder.append(",");
                                                }
                                                tempBuilder.append(entry.getValue());
                                            }
                                        }
                                    }
                                } catch (Throwable t) {
                                    // A failure on one package is logged and the loop goes on to
                                    // the rest.
                                    AdLog.error(className + "->查询 " + key + " 是否安装时,存在异常 :" + t);
                                }
                            }
                            if (installedApps == null) {
                                installedApps = new StringBuilder();
                            }
                            // Clearing and appending under the builder's monitor lets a reader
                            // that also synchronizes on installedApps see either the old list or
                            // the new one, never a mix.
                            synchronized (installedApps) {
                                installedApps.setLength(0);
                                installedApps.append(tempBuilder);
                            }
                            AdLog.debug(className + "->安装列表获取成功 : " + installedApps);
                        }
                    });
                } else {
                    AdLog.debug(className + "->安装列表白名单为空,PackageManager对象是否为空: " + (packageManager == null));
                }
            } else {
                AdLog.error(className + "->配置信息为空,暂不获取安装列表,Context是否为null: " + (appContext == null));
            }
        } catch (Throwable t) {
            AdLog.error(className + "->获取安装列表异常 : " + t);
        }
    }

    /**
     * Builds the message from the static fields as they stand now. After a re-initialization here,
     * the background-filled fields (bootMark, updateMark, a fetched App Set ID) can still be empty
     * for this call.
     */
    public BXDevice.Device getDeviceInfo() {
        BXDevice.Device.Builder builder = BXDevice.Device.newBuilder();
        try {
            if (appContext == null) {
                Context tempContext = SdkInfo.getInstance().getContext();
                AdLog.error("getDeviceInfo()->Context为空,已重新获取: " + (tempContext == null));
                if (tempContext != null) {
                    //出现问题重新初始化
                    AdLog.error("getDeviceInfo()->Context重新获取后不为空,开始重新初始化");
                    initialize(tempContext);
                }
            }
            builder.setIfa(advertisingId);//设备ID
            builder.setIfv(vendorId);
            builder.setBrand(brand);//品牌
            builder.setModel(model);//设备型号
            builder.setOs(1);//设备的操作系统类型
            builder.setOsv(osVersion);//操作系统的版本
            builder.setBootMark(bootMark);//系统启动标识
            builder.setUpdateMark(updateMark);//系统启动更新标识
            builder.setUserAgent(ScreenUtils.getUserAgent(appContext));//用户代理
        } catch (Throwable t) {
            ErrorLogger.log("获取的设备信息异常 : ", t);
        }
        // The build runs even after an exception, so callers get a message with whichever fields
        // were set before the failure.
        return builder.build();
    }


    /**
     * 获取国家代码（两位）
     */
    public final void loadCountryFromLocale() {
        // Fallback country source, used when the IP service gives no country code. It uses the
        // device's default locale, not the network location.
        Locale locale = Locale.getDefault();
        if (locale != null) {
            String countryCode = locale.getCountry();
            AdLog.info("DeviceUtils 获取的两位国家代码 : " + countryCode);
            resolveIso3Country(countryCode);
        }
    }

    /**
     * 根据ISO 3166-1 alpha-2格式化为alpha-3格式
     *
     * @param countryCode2 两位国家代码
     */
    public final void resolveIso3Country(String countryCode2) {
        if (!TextUtils.isEmpty(countryCode2)) {
            // Converts alpha-2 to alpha-3, e.g. "CN" gives "CHN". An empty code leaves
            // countryCode3 unchanged, and an unknown code makes getISO3Country throw to the
            // caller.
            countryCode3 = new Locale("", countryCode2).getISO3Country();
            AdLog.info("DeviceUtils 获取的三位国家代码 : " + countryCode3);
        }
    }


    /**
     * 获取ip地址等多种信息
     */
    public final void requestIpInfo() {
        // The client's default User-Agent is swapped for the device's web user agent. Both
        // callbacks run later on the HTTP client's thread.
        HttpRequest request = new HttpRequest.Builder()
                .url("https://geo.example/json")
                .removeHeader("User-Agent")//替换默认的user-agent
                .addHeader("User-Agent", ScreenUtils.getUserAgent(appContext))
                .get()
                .build();
        HttpClient.getInstance().newCall(request).enqueue(new Callback2() {
            @Override
            public void onFailure(Call2 call, IOException e) {
                // A network failure goes straight to the fallback, which fills only values that
                // are still empty.
                callFallbackIpLookup(DeviceUtils.this);
            }

            @Override
            public void onResponse(Call2 call, HttpResponse2 response) {
                try {
                    if (response != null && response.isSuccessful()) {
                        ResponseBody2 responseBody = response.body;
                        if (responseBody != null) {
                            String result = ViewUtils.bytesToString(responseBody.bytes());
                            AdLog.info("请求示例ip信息成功 : " + result);
                            JSONObject jsonObject = new JSONObject(result);
                            // optString returns an empty string for a missing "ip" key, and that
                            // empty value starts the checkip/ipify chain.
                            ipAddress = jsonObject.optString("ip");
                            if (TextUtils.isEmpty(ipAddress)) {
                                callFetchIpFromAmazon(DeviceUtils.this);
                            }
                            String countryCode2 = jsonObject.optString("country_code");//两位的国家代码
                            if (TextUtils.isEmpty(countryCode2)) {
                                callLoadCountryFromLocale(DeviceUtils.this);
                            } else {
                                String region = jsonObject.optString("region");
                                if (!TextUtils.isEmpty(region)) {
                                    // regionCode is set only when both parts exist, e.g.
                                    // country_code "US" and region "CA" give "US-CA".
                                    regionCode = countryCode2 + "-" + region;
                                }
                                callResolveIso3Country(DeviceUtils.this, countryCode2);
                            }
                            city = jsonObject.optString("city");
                            // Missing coordinates become NaN, and the geocoder then receives NaN
                            // values.
                            longitude = jsonObject.optDouble("lon");//经度
                            latitude = jsonObject.optDouble("lat");//纬度
                            // The city is looked up from coordinates only when the JSON gave no
                            // city.
                            if (TextUtils.isEmpty(city)) {
                                //根据经纬度获取城市信息
                                resolveCityFromLocation();
                            }
                        }
                    } else {
                        callFallbackIpLookup(DeviceUtils.this);
                    }
                } catch (Throwable t) {
                    ErrorLogger.log("请求示例ip信息成功,但解析异常 : ", t);
                    // A parse failure after some fields were already set still calls the fallback,
                    // and the fallback skips any IP or country that was already filled.
                    callFallbackIpLookup(DeviceUtils.this);
                }
            }
        });
    }

    /**
     * Public entry point that reruns the coordinate-to-city lookup with the current latitude and
     * longitude.
     */
    public static void refreshCity() {
        resolveCityFromLocation();
    }


    /**
     * 根据经纬度获取城市信息
     */
    public static void resolveCityFromLocation() {
        // Geocoder.getFromLocation is a blocking call, and here it runs on whatever thread invokes
        // this method. It asks for one result, and city changes only when a result comes back.
        try {
            Geocoder geocoder = new Geocoder(appContext, Locale.US);
            List<Address> addressList = geocoder.getFromLocation(latitude, longitude, 1);
            if (addressList != null && addressList.size() > 0) {
                Address address = addressList.get(0);
                city = address.getLocality();
                AdLog.info("根据经纬度获取到的city = " + city);
            }
        } catch (Throwable t) {
            ErrorLogger.log("根据经纬度获取city信息异常 : ", t);
        }
    }

    /**
     * 首选ip信息请求失败时,使用备用的ip链路
     */
    public final void fallbackIpLookup() {
        // Each step is guarded by an emptiness check, so a value already obtained is never
        // refetched.
        try {
            AdLog.error("DeviceUtils 新的ip地址请求失败,使用旧版获取");
            if (TextUtils.isEmpty(ipAddress)) {
                callFetchIpFromAmazon(DeviceUtils.this);
            }
            if (TextUtils.isEmpty(countryCode3)) {
                callLoadCountryFromLocale(DeviceUtils.this);
            }
        } catch (Throwable t) {
            ErrorLogger.log("DeviceUtils 旧版本获取ip信息异常: ", t);
        }
    }

    /**
     * 一：亚马逊AWS提供的ip服务接口
     */
    public final void fetchIpFromAmazon() {
        // The checkip request runs as a separate executor task. An empty first line, or an
        // exception while opening or reading, hands over to ipify.
        PlatformSdk.getExecutor().submit(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL("https://checkip.amazonaws.com");
                    try (BufferedReader bufferedReader = new BufferedReader(
                            new InputStreamReader(url.openStream()))) {
                        ipAddress = bufferedReader.readLine();
                        if (TextUtils.isEmpty(ipAddress)) {
                            //二：ipify IP 查询服务
                            callFetchIpFromIpify(DeviceUtils.this);
                        } else {
                            AdLog.debug("请求到的ip地址: " + ipAddress);
                        }
                    } catch (Throwable t) {
                        AdLog.error("请求ip链路一读取异常: " + t);
                        callFetchIpFromIpify(DeviceUtils.this);
                    }
                } catch (Throwable t) {
                    callFetchIpFromIpify(DeviceUtils.this);
                }
            }
        });
    }

    /**
     * 二：ipify IP 查询服务
     */
    public final void fetchIpFromIpify() {
        // Runs synchronously on the calling thread, which is the executor thread of
        // fetchIpFromAmazon in this chain. It is the last stage, so a failure leaves ipAddress as
        // it was.
        try {
            URL url = new URL("https://api.ipify.org");
            try (BufferedReader bufferedReader = new BufferedReader(
                    new InputStreamReader(url.openStream()))) {
                String ipAddressLocal = bufferedReader.readLine();
                if (!TextUtils.isEmpty(ipAddressLocal)) {
                    AdLog.debug("请求链路二得到的ip地址: " + ipAddressLocal);
                    ipAddress = ipAddressLocal;
                } else {
                    AdLog.error("请求ip链路二获取失败");
                }
            } catch (Throwable t) {
                AdLog.error("读取ip链路二异常: " + t);
            }
        } catch (Throwable t) {
            ErrorLogger.log("请求ip链路二异常: ", t);
        }
    }

    /**
     * 获取ipv6地址
     */
    public final String getIpv6Address() {
        // Returns the first non-loopback, non-link-local address containing a colon, in interface
        // enumeration order, or "" when none is found or enumeration throws.
        try {
            ArrayList<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                ArrayList<InetAddress> addrs = Collections.list(intf.getInetAddresses());
                for (InetAddress addr : addrs) {
                    if (!addr.isLoopbackAddress()) {
                        String sAddr = addr.getHostAddress();
                        int address2 = sAddr.split(":").length;
                        // Addresses starting with "fe80:" are link-local and are skipped, so the
                        // search goes on to the next address.
                        if (address2 > 1) {
                            // 检查是否为本地链路地址
                            if (!sAddr.startsWith("fe80:")) {
                                AdLog.debug("获取到的ipv6地址: " + sAddr);
                                if ("::1".equals(sAddr)) {
                                    return "";
                                }
                                return sAddr;
                            }
                        }
                    }
                }
            }
        } catch (Throwable t) {
            return "";
        }
        return "";
    }

    /**
     * 获取系统启动标识
     */
    public final String readBootId() {
        // Reads the first line of the kernel's per-boot ID file. A missing file gives "".
        FileInputStream fis = null;
        String bootId = "";
        try {
            File file = new File("/proc/sys/kernel/random/boot_id");
            if (!file.exists()) {
                return bootId;
            }
            try {
                fis = new FileInputStream(file);
                BufferedReader reader = new BufferedReader(new InputStreamReader(fis));
                String str = reader.readLine();
                bootId = str.trim();
                // A boot ID is a 36-character UUID, so a longer line is cut to 36. A shorter line
                // makes substring throw, and the trimmed line read so far is returned; a null line
                // leaves "".
                bootId = bootId.substring(0, 36);
            } catch (Throwable t) {
                // 读取失败时返回已读取到的值
            } finally {
                if (fis != null) {
                    fis.close();
                }
            }
        } catch (Throwable t) {
            ErrorLogger.log("获取系统启动标识异常 : ", t);
        }

        return bootId;
    }

    /**
     * 数据目录时间戳
     * 用作系统启动更新标识
     *
     * @return 返回字符串形式为: "秒.纳秒"
     */
    public final String getDataDirTimestamp() {
        // Uses the last-access time of /data/data as "seconds.nanoseconds". Any stat failure is
        // logged and gives "".
        try {
            StructStat stat = Os.stat("/data/data");

            // The st_atim field with nanoseconds is only used from API 27 (O_MR1) on. Older
            // versions use whole seconds with ".0" appended, e.g. "1234.0".
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                StructTimespec atim = stat.st_atim;
                return atim.tv_sec + "." + atim.tv_nsec;
            } else {
                return stat.st_atime + ".0";
            }
        } catch (Throwable t) {
            ErrorLogger.log("获取系统启动更新标识异常 : ", t);
            return "";
        }
    }

    /**
     * Returns whatever initialize last stored, which is null before the first initialize.
     */
    public static Context getAppContext() {
        return appContext;
    }
}
