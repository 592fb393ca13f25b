/*
 * Serializable data holder for CDN domain lists, a latest SDK version string and a list of
 * NeoDslConfig entries. It also exposes two string keys as constants.
 */
package com.kwai.network.framework.adCommon.model.config;

import androidx.annotation.Keep;

import com.kwai.network.core.JsonModel2;

import java.io.Serializable;
import java.util.List;

@Keep
public class AllianceColdConfig extends JsonModel2 implements Serializable {
    public static final String KEY_SP_CONFIG = "key_alliance_sp_config";
    public static final String KEY_SP_CONFIG_CDN_DOMAINS = "key_alliance_sp_cdn_domains_config";
    /**
     * Fixed value, so Java serialization keeps accepting stored instances as long as the class
     * layout stays compatible.
     */
    public static final long serialVersionUID = -1505311950966650689L;
    public CdnDomainsConfig cdn_domains_config;
    public String latest_sdk_version;
    public List<NeoDslConfig> neo_dsl_configs;

    /**
     * Keep marks the no-argument constructors so that code shrinking leaves them in place.
     */
    @Keep
    public AllianceColdConfig() {}

    /**
     * Holds one group of domain lists, split into http, https and ip lists.
     */
    public static class CdnConfigItem extends JsonModel2 implements Serializable {
        public List<String> hosts;
        public List<String> cdnHosts;
        public List<String> thirdCdnHosts;
        public List<String> extraHosts;
        public List<String> countries;

        @Keep
        public CdnConfigItem() {}
    }

    public static class CdnDomainsConfig extends JsonModel2 implements Serializable {
        public List<CdnConfigItem> configs;
        public int version;

        @Keep
        public CdnDomainsConfig() {}
    }
}
