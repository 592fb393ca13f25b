package com.kwai.network.library.crash.report;

import com.kwai.network.core.JsonModel2;

import java.util.List;

/**
 * A client log event (launch or exception) with its common package.
 */
public class ReportEvent extends JsonModel2 {
    public long clientTsMs;
    public long seq;
    public String pageId;
    public CommonPackage commonPackage;
    public StatPackage statPackage;

    public static class StatPackage extends JsonModel2 {
        public LaunchEvent launchEvent;
        public ExceptionEvent exceptionEvent;
    }

    public static class LaunchEvent extends JsonModel2 {
        public int launchType;
        public boolean coldStart;
        public int launchSource;
    }

    public static class ExceptionEvent extends JsonModel2 {
        public int typeId;
        public String detail;
        public UrlPackage urlPackage;
    }

    public static class UrlPackage extends JsonModel2 {
        public String page;
    }

    public static class CommonPackage extends JsonModel2 {
        public IdentityPackage identityPackage;
        public AppPackage appPackage;
        public DevicePackage devicePackage;
        public NetworkPackage networkPackage;
        public LocationPackage locationPackage;
        public List<Object> mediaPackageList;
        public String sdkVersion;
        public String bundleId;
    }

    public static class IdentityPackage extends JsonModel2 {
        public String userId;
    }

    public static class AppPackage extends JsonModel2 {
        public int platform;
        public String appId;
        public String version;
        public String sdkVersion;
        public int sdkVersionCode;
        public String packageName;
        public String appName;
    }

    public static class DevicePackage extends JsonModel2 {
        public String deviceId;
        public String model;
        public String osVersion;
    }

    public static class NetworkPackage extends JsonModel2 {
        public int networkType;
        public String operatorId;
    }

    public static class LocationPackage extends JsonModel2 {
        public String countryId;
        public long provinceId;
        public long cityId;
    }
}
