/*
 * Reads a fixed list of Android system properties and returns them as a map. The list covers
 * security and debug flags, build and version info, device model, carrier, hardware and ODM
 * partition fields. Each value comes through reflection on the hidden
 * android.os.SystemProperties.get(String, String), and any failure yields "". collectRoProperties
 * replaces that empty value with a marker text. The TreeMap sorts keys alphabetically, so the
 * returned order differs from the list's grouping. Only start and end banners are logged; the
 * values go to the caller.
 */
package app.device;

import app.core2.Logger;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.TreeMap;

public class SystemPropertyDumper {
    private static String TAG = "RedroidPropUtils";


    /**
     * The class and method are looked up again on every call, so a full dump repeats the
     * reflection once per key. invoke passes null as the receiver because get is static, with ""
     * as the default for an unset property. A missing class, a blocked lookup or a bad cast is
     * caught and also returns "", so the caller cannot tell it from an unset property.
     */
    private static String getSystemProperty(String key) {
        try {
            // 通过反射获取 android.os.SystemProperties 隐藏 API
            @SuppressLint("PrivateApi") Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            Method getMethod = systemProperties.getMethod("get", String.class, String.class);
            return (String) getMethod.invoke(null, key, "");
        } catch (Exception e) {
            return "";
        }
    }

    public static Map<String, String> collectRoProperties() {
        Logger.info(TAG, "========== [System RO Properties Start] ==========");

        // The topic groups are for reading only. Despite the array name, the list also holds
        // non-ro keys such as gsm.*, wifi.*, net.bt.name and remote_provisioning.*, which are read
        // the same way. A key listed twice would simply overwrite its earlier entry in the map.
        String[] ROSecurityKeys = {
                // 1. 安全状态 (ADB 调试判断)
                "ro.secure",
                "ro.adb.secure",
                "ro.debuggable",
                "ro.force.debuggable",
                "ro.build.type",
                "ro.build.tags",
                "ro.system.build.type",
                "ro.system.build.tags",

                // ro.opengles
                "ro.opengles.version",

                // 2. system
                "ro.product.system.brand",
                "ro.product.system.device",
                "ro.product.system.manufacturer",
                "ro.product.system.model",
                "ro.product.system.name",
                "ro.system.build.date",
                "ro.system.build.date.utc",
                "ro.system.build.fingerprint",
                "ro.system.build.id",
                "ro.system.build.version.incremental",
                "ro.system.build.version.release",
                "ro.system.build.version.release_or_codename",
                "ro.system.build.version.sdk",

                // 3. OS 版本号
                "ro.build.display.id",
                "ro.build.version.incremental",
                "ro.build.version.sdk",
                "ro.build.version.preview_sdk",
                "ro.build.version.preview_sdk_fingerprint",
                "ro.build.version.codename",
                "ro.build.version.all_codenames",
                "ro.build.version.known_codenames",
                "ro.build.version.release",
                "ro.build.version.release_or_codename",
                "ro.build.version.release_or_preview_display",
                "ro.build.version.security_patch",
                "ro.build.version.base_os",
                "ro.build.version.min_supported_target_sdk",
                "ro.build.date",
                "ro.build.date.utc",
                "ro.build.user",
                "ro.build.host",
                "ro.build.flavor",
                "ro.build.product",
                "ro.build.description",

                // 4. 设备型号 (品牌, 型号, 代号)
                "ro.product.brand",
                "ro.product.manufacturer",
                "ro.product.model",
                "ro.product.name",
                "ro.product.device",
                "ro.build.target.region",

                // 5. 运营商
                "gsm.sim.operator.numeric",
                "gsm.operator.numeric",
                "gsm.sim.operator.iso-country",
                "gsm.operator.iso-country",
                "gsm.operator.alpha",
                "gsm.sim.operator.alpha",
                "gsm.current.phone-type",

                // 6. 硬件特征
                "wifi.interface",
                "wifi.direct.interface",
                "net.bt.name",
                // 硬件/芯片/型号
                "ro.hardware",
                "ro.boot.hardware",
                "ro.soc.manufacturer",
                "ro.board.platform",
                "ro.product.board",
                "remote_provisioning.enable_rkpd",
                "remote_provisioning.hostname",
                "ro.boot.hardware.sku",
                "ro.soc.model",
                "ro.hardware.chipname",
                "ro.chipname",
                "ro.hardware.egl",
                "ro.hardware.vulkan",
                "ro.sf.lcd_density",

                // 7. odm
                "ro.product.odm.brand",
                "ro.product.odm.device",
                "ro.product.odm.manufacturer",
                "ro.product.odm.model",
                "ro.product.odm.name",
                "ro.odm.build.date",
                "ro.odm.build.date.utc",
                "ro.odm.build.fingerprint",
                "ro.odm.build.version.incremental",
        };

        // Keys sort in natural String order. For example, "gsm.current.phone-type" comes before
        // "net.bt.name", which comes before "ro.adb.secure". Every key is a non-null literal, so
        // put never fails on the key.
        Map<String, String> result = new TreeMap<>();
        for (String key : ROSecurityKeys) {
            String value = getSystemProperty(key);
            // Every listed key appears in the result, and an empty string never does. A property
            // truly set to "" looks the same as a missing one or a reflection failure.
            if (TextUtils.isEmpty(value)) {
                value = "[EMPTY/NOT_FOUND]";
            }
            result.put(key, value);
        }

        Logger.info(TAG, "========== [System RO Properties End] ==========");
        return result;
    }
}
