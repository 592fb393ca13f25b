package com.alsatro.sdk.common.proto;

/**
 * Bid request and bid response messages of the BlueX ad exchange (protobuf wire format).
 */
public final class AdData {
    public enum APIFramework {
        VPAID_1(1), VPAID_2(2), MRAID_1(3), ORMMA(4), MRAID_2(5), MRAID_3(6), OMID_1(7);
        final int number;
        APIFramework(int number) { this.number = number; }
        public int getNumber() { return number; }
        public static APIFramework forNumber(int n) { for (APIFramework e : values()) if (e.number == n) return e; return null; }
    }
    public enum DeviceType {
        MOBILE(1), PERSONAL_COMPUTER(2), CONNECTED_TV(3), PHONE(4), TABLET(5), CONNECTED_DEVICE(6), SET_TOP_BOX(7);
        final int number;
        DeviceType(int number) { this.number = number; }
        public int getNumber() { return number; }
        public static DeviceType forNumber(int n) { for (DeviceType e : values()) if (e.number == n) return e; return null; }
    }
    public enum ConnectionType {
        CONNECTION_UNKNOWN(0), ETHERNET(1), WIFI(2), CELL_UNKNOWN(3), CELL_2G(4), CELL_3G(5), CELL_4G(6), CELL_5G(7);
        final int number;
        ConnectionType(int number) { this.number = number; }
        public int getNumber() { return number; }
        public static ConnectionType forNumber(int n) { for (ConnectionType e : values()) if (e.number == n) return e; return null; }
    }
    public enum LocationType {
        GPS(1), IP(2), USER(3);
        final int number;
        LocationType(int number) { this.number = number; }
        public int getNumber() { return number; }
        public static LocationType forNumber(int n) { for (LocationType e : values()) if (e.number == n) return e; return null; }
    }
    public static final class BidRequest {
        String id_ = "";
        java.util.List<Imp> imp_ = new java.util.ArrayList<>();
        Device device_ = null;
        String bundle_ = "";
        String appver_ = "";
        String sdkver_ = "";
        int test_ = 0;
        public static Builder newBuilder() { return new Builder(); }
        public static BidRequest getDefaultInstance() { return new BidRequest(); }
        public String getId() { return id_; }
        public java.util.List<Imp> getImpList() { return java.util.Collections.unmodifiableList(imp_); }
        public int getImpCount() { return imp_.size(); }
        public Imp getImp(int i) { return imp_.get(i); }
        public Device getDevice() { return device_; }
        public boolean hasDevice() { return device_ != null; }
        public String getBundle() { return bundle_; }
        public String getAppver() { return appver_; }
        public String getSdkver() { return sdkver_; }
        public int getTest() { return test_; }
        public void writeTo(ProtoWire.Writer w) {
            w.string(1, id_);
            for (Imp v : imp_) { if (v != null) { ProtoWire.Writer m = new ProtoWire.Writer(); v.writeTo(m); w.bytes(2, m.toByteArray()); } }
            if (device_ != null) { ProtoWire.Writer m = new ProtoWire.Writer(); device_.writeTo(m); w.bytes(3, m.toByteArray()); }
            w.string(4, bundle_);
            w.string(5, appver_);
            w.string(6, sdkver_);
            w.int64(7, test_);
        }
        public byte[] toByteArray() { ProtoWire.Writer w = new ProtoWire.Writer(); writeTo(w); return w.toByteArray(); }
        public static BidRequest parseFrom(java.io.InputStream in) throws java.io.IOException { return parseFrom(ProtoWire.readAll(in)); }
        public static BidRequest parseFrom(byte[] data) throws java.io.IOException {
            BidRequest m = new BidRequest();
            ProtoWire.Reader r = new ProtoWire.Reader(data);
            for (int f = r.next(); f != 0; f = r.next()) {
                switch (f) {
                    case 1: m.id_ = r.string(); break;
                    case 2: m.imp_.add(Imp.parseFrom(r.bytes())); break;
                    case 3: m.device_ = Device.parseFrom(r.bytes()); break;
                    case 4: m.bundle_ = r.string(); break;
                    case 5: m.appver_ = r.string(); break;
                    case 6: m.sdkver_ = r.string(); break;
                    case 7: m.test_ = r.int32(); break;
                    default: break;
                }
            }
            return m;
        }
        @Override public String toString() { return "{ " + "id: " + id_ + " " + "imp: " + imp_ + " " + "device: " + device_ + " " + "bundle: " + bundle_ + " " + "appver: " + appver_ + " " + "sdkver: " + sdkver_ + " " + "test: " + test_ + " " + "}"; }
        public Builder toBuilder() { Builder b = new Builder(); Builder.copy(this, b.m); return b; }
        public static final class Builder {
            BidRequest m = new BidRequest();
            public Builder setId(String v) { if (v == null) throw new NullPointerException(); m.id_ = v; return this; }
            public Builder addImp(Imp v) { m.imp_.add(v); return this; }
            public Builder addAllImp(Iterable<? extends Imp> v) { for (Imp x : v) m.imp_.add(x); return this; }
            public Builder setDevice(Device v) { m.device_ = v; return this; }
            public Builder setDevice(Device.Builder v) { m.device_ = v.build(); return this; }
            public Builder setBundle(String v) { if (v == null) throw new NullPointerException(); m.bundle_ = v; return this; }
            public Builder setAppver(String v) { if (v == null) throw new NullPointerException(); m.appver_ = v; return this; }
            public Builder setSdkver(String v) { if (v == null) throw new NullPointerException(); m.sdkver_ = v; return this; }
            public Builder setTest(int v) { m.test_ = v; return this; }
            public BidRequest build() { BidRequest r = m; m = new BidRequest(); copy(r, m); return r; }
            static void copy(BidRequest a, BidRequest b) {
                b.id_ = a.id_;
                b.imp_ = new java.util.ArrayList<>(a.imp_);
                b.device_ = a.device_;
                b.bundle_ = a.bundle_;
                b.appver_ = a.appver_;
                b.sdkver_ = a.sdkver_;
                b.test_ = a.test_;
            }
        }
        public static final class Imp {
            String id_ = "";
            String tagid_ = "";
            int w_ = 0;
            int h_ = 0;
            double bidfloor_ = 0d;
            int adtype_ = 0;
            int secure_ = 0;
            java.util.List<APIFramework> api_ = new java.util.ArrayList<>();
            public static Builder newBuilder() { return new Builder(); }
            public static Imp getDefaultInstance() { return new Imp(); }
            public String getId() { return id_; }
            public String getTagid() { return tagid_; }
            public int getW() { return w_; }
            public int getH() { return h_; }
            public double getBidfloor() { return bidfloor_; }
            public int getAdtype() { return adtype_; }
            public int getSecure() { return secure_; }
            public java.util.List<APIFramework> getApiList() { return java.util.Collections.unmodifiableList(api_); }
            public int getApiCount() { return api_.size(); }
            public APIFramework getApi(int i) { return api_.get(i); }
            public java.util.List<Integer> getApiValueList() { java.util.List<Integer> l = new java.util.ArrayList<>(); for (APIFramework e : api_) l.add(e.getNumber()); return l; }
            public void writeTo(ProtoWire.Writer w) {
                w.string(1, id_);
                w.string(2, tagid_);
                w.int64(3, w_);
                w.int64(4, h_);
                w.float64(5, bidfloor_);
                w.int64(6, adtype_);
                w.int64(7, secure_);
                for (APIFramework v : api_) { if (v != null) w.int64(8, v.getNumber()); }
            }
            public byte[] toByteArray() { ProtoWire.Writer w = new ProtoWire.Writer(); writeTo(w); return w.toByteArray(); }
            public static Imp parseFrom(java.io.InputStream in) throws java.io.IOException { return parseFrom(ProtoWire.readAll(in)); }
            public static Imp parseFrom(byte[] data) throws java.io.IOException {
                Imp m = new Imp();
                ProtoWire.Reader r = new ProtoWire.Reader(data);
                for (int f = r.next(); f != 0; f = r.next()) {
                    switch (f) {
                        case 1: m.id_ = r.string(); break;
                        case 2: m.tagid_ = r.string(); break;
                        case 3: m.w_ = r.int32(); break;
                        case 4: m.h_ = r.int32(); break;
                        case 5: m.bidfloor_ = r.float64(); break;
                        case 6: m.adtype_ = r.int32(); break;
                        case 7: m.secure_ = r.int32(); break;
                        case 8: { APIFramework e = APIFramework.forNumber(r.int32()); if (e != null) m.api_.add(e); } break;
                        default: break;
                    }
                }
                return m;
            }
            @Override public String toString() { return "{ " + "id: " + id_ + " " + "tagid: " + tagid_ + " " + "w: " + w_ + " " + "h: " + h_ + " " + "bidfloor: " + bidfloor_ + " " + "adtype: " + adtype_ + " " + "secure: " + secure_ + " " + "api: " + api_ + " " + "}"; }
            public Builder toBuilder() { Builder b = new Builder(); Builder.copy(this, b.m); return b; }
            public static final class Builder {
                Imp m = new Imp();
                public Builder setId(String v) { if (v == null) throw new NullPointerException(); m.id_ = v; return this; }
                public Builder setTagid(String v) { if (v == null) throw new NullPointerException(); m.tagid_ = v; return this; }
                public Builder setW(int v) { m.w_ = v; return this; }
                public Builder setH(int v) { m.h_ = v; return this; }
                public Builder setBidfloor(double v) { m.bidfloor_ = v; return this; }
                public Builder setAdtype(int v) { m.adtype_ = v; return this; }
                public Builder setSecure(int v) { m.secure_ = v; return this; }
                public Builder addApi(APIFramework v) { m.api_.add(v); return this; }
                public Builder addAllApi(Iterable<? extends APIFramework> v) { for (APIFramework x : v) m.api_.add(x); return this; }
                public Imp build() { Imp r = m; m = new Imp(); copy(r, m); return r; }
                static void copy(Imp a, Imp b) {
                    b.id_ = a.id_;
                    b.tagid_ = a.tagid_;
                    b.w_ = a.w_;
                    b.h_ = a.h_;
                    b.bidfloor_ = a.bidfloor_;
                    b.adtype_ = a.adtype_;
                    b.secure_ = a.secure_;
                    b.api_ = new java.util.ArrayList<>(a.api_);
                }
            }
        }
        public static final class Device {
            String ua_ = "";
            String ip_ = "";
            Geo geo_ = null;
            String dpidmd5_ = "";
            String ipv6_ = "";
            String carrier_ = "";
            String language_ = "";
            String make_ = "";
            String model_ = "";
            String os_ = "";
            String osv_ = "";
            DeviceType devicetype_ = null;
            String hwv_ = "";
            int w_ = 0;
            int h_ = 0;
            int ppi_ = 0;
            float pxratio_ = 0f;
            String mccmnc_ = "";
            ConnectionType connectiontype_ = null;
            int dnt_ = 0;
            int lmt_ = 0;
            String ifa_ = "";
            String gaid_ = "";
            DeviceExt ext_ = null;
            public static Builder newBuilder() { return new Builder(); }
            public static Device getDefaultInstance() { return new Device(); }
            public String getUa() { return ua_; }
            public String getIp() { return ip_; }
            public Geo getGeo() { return geo_; }
            public boolean hasGeo() { return geo_ != null; }
            public String getDpidmd5() { return dpidmd5_; }
            public String getIpv6() { return ipv6_; }
            public String getCarrier() { return carrier_; }
            public String getLanguage() { return language_; }
            public String getMake() { return make_; }
            public String getModel() { return model_; }
            public String getOs() { return os_; }
            public String getOsv() { return osv_; }
            public DeviceType getDevicetype() { return devicetype_; }
            public boolean hasDevicetype() { return devicetype_ != null; }
            public String getHwv() { return hwv_; }
            public int getW() { return w_; }
            public int getH() { return h_; }
            public int getPpi() { return ppi_; }
            public float getPxratio() { return pxratio_; }
            public String getMccmnc() { return mccmnc_; }
            public ConnectionType getConnectiontype() { return connectiontype_; }
            public boolean hasConnectiontype() { return connectiontype_ != null; }
            public int getDnt() { return dnt_; }
            public int getLmt() { return lmt_; }
            public String getIfa() { return ifa_; }
            public String getGaid() { return gaid_; }
            public DeviceExt getExt() { return ext_; }
            public boolean hasExt() { return ext_ != null; }
            public void writeTo(ProtoWire.Writer w) {
                w.string(1, ua_);
                w.string(2, ip_);
                if (geo_ != null) { ProtoWire.Writer m = new ProtoWire.Writer(); geo_.writeTo(m); w.bytes(3, m.toByteArray()); }
                w.string(4, dpidmd5_);
                w.string(5, ipv6_);
                w.string(6, carrier_);
                w.string(7, language_);
                w.string(8, make_);
                w.string(9, model_);
                w.string(10, os_);
                w.string(11, osv_);
                if (devicetype_ != null) w.int64(12, devicetype_.getNumber());
                w.string(13, hwv_);
                w.int64(14, w_);
                w.int64(15, h_);
                w.int64(16, ppi_);
                w.float32(17, pxratio_);
                w.string(18, mccmnc_);
                if (connectiontype_ != null) w.int64(19, connectiontype_.getNumber());
                w.int64(20, dnt_);
                w.int64(21, lmt_);
                w.string(22, ifa_);
                w.string(23, gaid_);
                if (ext_ != null) { ProtoWire.Writer m = new ProtoWire.Writer(); ext_.writeTo(m); w.bytes(24, m.toByteArray()); }
            }
            public byte[] toByteArray() { ProtoWire.Writer w = new ProtoWire.Writer(); writeTo(w); return w.toByteArray(); }
            public static Device parseFrom(java.io.InputStream in) throws java.io.IOException { return parseFrom(ProtoWire.readAll(in)); }
            public static Device parseFrom(byte[] data) throws java.io.IOException {
                Device m = new Device();
                ProtoWire.Reader r = new ProtoWire.Reader(data);
                for (int f = r.next(); f != 0; f = r.next()) {
                    switch (f) {
                        case 1: m.ua_ = r.string(); break;
                        case 2: m.ip_ = r.string(); break;
                        case 3: m.geo_ = Geo.parseFrom(r.bytes()); break;
                        case 4: m.dpidmd5_ = r.string(); break;
                        case 5: m.ipv6_ = r.string(); break;
                        case 6: m.carrier_ = r.string(); break;
                        case 7: m.language_ = r.string(); break;
                        case 8: m.make_ = r.string(); break;
                        case 9: m.model_ = r.string(); break;
                        case 10: m.os_ = r.string(); break;
                        case 11: m.osv_ = r.string(); break;
                        case 12: m.devicetype_ = DeviceType.forNumber(r.int32()); break;
                        case 13: m.hwv_ = r.string(); break;
                        case 14: m.w_ = r.int32(); break;
                        case 15: m.h_ = r.int32(); break;
                        case 16: m.ppi_ = r.int32(); break;
                        case 17: m.pxratio_ = r.float32(); break;
                        case 18: m.mccmnc_ = r.string(); break;
                        case 19: m.connectiontype_ = ConnectionType.forNumber(r.int32()); break;
                        case 20: m.dnt_ = r.int32(); break;
                        case 21: m.lmt_ = r.int32(); break;
                        case 22: m.ifa_ = r.string(); break;
                        case 23: m.gaid_ = r.string(); break;
                        case 24: m.ext_ = DeviceExt.parseFrom(r.bytes()); break;
                        default: break;
                    }
                }
                return m;
            }
            @Override public String toString() { return "{ " + "ua: " + ua_ + " " + "ip: " + ip_ + " " + "geo: " + geo_ + " " + "dpidmd5: " + dpidmd5_ + " " + "ipv6: " + ipv6_ + " " + "carrier: " + carrier_ + " " + "language: " + language_ + " " + "make: " + make_ + " " + "model: " + model_ + " " + "os: " + os_ + " " + "osv: " + osv_ + " " + "devicetype: " + devicetype_ + " " + "hwv: " + hwv_ + " " + "w: " + w_ + " " + "h: " + h_ + " " + "ppi: " + ppi_ + " " + "pxratio: " + pxratio_ + " " + "mccmnc: " + mccmnc_ + " " + "connectiontype: " + connectiontype_ + " " + "dnt: " + dnt_ + " " + "lmt: " + lmt_ + " " + "ifa: " + ifa_ + " " + "gaid: " + gaid_ + " " + "ext: " + ext_ + " " + "}"; }
            public Builder toBuilder() { Builder b = new Builder(); Builder.copy(this, b.m); return b; }
            public static final class Builder {
                Device m = new Device();
                public Builder setUa(String v) { if (v == null) throw new NullPointerException(); m.ua_ = v; return this; }
                public Builder setIp(String v) { if (v == null) throw new NullPointerException(); m.ip_ = v; return this; }
                public Builder setGeo(Geo v) { m.geo_ = v; return this; }
                public Builder setGeo(Geo.Builder v) { m.geo_ = v.build(); return this; }
                public Builder setDpidmd5(String v) { if (v == null) throw new NullPointerException(); m.dpidmd5_ = v; return this; }
                public Builder setIpv6(String v) { if (v == null) throw new NullPointerException(); m.ipv6_ = v; return this; }
                public Builder setCarrier(String v) { if (v == null) throw new NullPointerException(); m.carrier_ = v; return this; }
                public Builder setLanguage(String v) { if (v == null) throw new NullPointerException(); m.language_ = v; return this; }
                public Builder setMake(String v) { if (v == null) throw new NullPointerException(); m.make_ = v; return this; }
                public Builder setModel(String v) { if (v == null) throw new NullPointerException(); m.model_ = v; return this; }
                public Builder setOs(String v) { if (v == null) throw new NullPointerException(); m.os_ = v; return this; }
                public Builder setOsv(String v) { if (v == null) throw new NullPointerException(); m.osv_ = v; return this; }
                public Builder setDevicetype(DeviceType v) { m.devicetype_ = v; return this; }
                public Builder setHwv(String v) { if (v == null) throw new NullPointerException(); m.hwv_ = v; return this; }
                public Builder setW(int v) { m.w_ = v; return this; }
                public Builder setH(int v) { m.h_ = v; return this; }
                public Builder setPpi(int v) { m.ppi_ = v; return this; }
                public Builder setPxratio(float v) { m.pxratio_ = v; return this; }
                public Builder setMccmnc(String v) { if (v == null) throw new NullPointerException(); m.mccmnc_ = v; return this; }
                public Builder setConnectiontype(ConnectionType v) { m.connectiontype_ = v; return this; }
                public Builder setDnt(int v) { m.dnt_ = v; return this; }
                public Builder setLmt(int v) { m.lmt_ = v; return this; }
                public Builder setIfa(String v) { if (v == null) throw new NullPointerException(); m.ifa_ = v; return this; }
                public Builder setGaid(String v) { if (v == null) throw new NullPointerException(); m.gaid_ = v; return this; }
                public Builder setExt(DeviceExt v) { m.ext_ = v; return this; }
                public Builder setExt(DeviceExt.Builder v) { m.ext_ = v.build(); return this; }
                public Device build() { Device r = m; m = new Device(); copy(r, m); return r; }
                static void copy(Device a, Device b) {
                    b.ua_ = a.ua_;
                    b.ip_ = a.ip_;
                    b.geo_ = a.geo_;
                    b.dpidmd5_ = a.dpidmd5_;
                    b.ipv6_ = a.ipv6_;
                    b.carrier_ = a.carrier_;
                    b.language_ = a.language_;
                    b.make_ = a.make_;
                    b.model_ = a.model_;
                    b.os_ = a.os_;
                    b.osv_ = a.osv_;
                    b.devicetype_ = a.devicetype_;
                    b.hwv_ = a.hwv_;
                    b.w_ = a.w_;
                    b.h_ = a.h_;
                    b.ppi_ = a.ppi_;
                    b.pxratio_ = a.pxratio_;
                    b.mccmnc_ = a.mccmnc_;
                    b.connectiontype_ = a.connectiontype_;
                    b.dnt_ = a.dnt_;
                    b.lmt_ = a.lmt_;
                    b.ifa_ = a.ifa_;
                    b.gaid_ = a.gaid_;
                    b.ext_ = a.ext_;
                }
            }
            public static final class DeviceExt {
                String ifv_ = "";
                public static Builder newBuilder() { return new Builder(); }
                public static DeviceExt getDefaultInstance() { return new DeviceExt(); }
                public String getIfv() { return ifv_; }
                public void writeTo(ProtoWire.Writer w) {
                    w.string(1, ifv_);
                }
                public byte[] toByteArray() { ProtoWire.Writer w = new ProtoWire.Writer(); writeTo(w); return w.toByteArray(); }
                public static DeviceExt parseFrom(java.io.InputStream in) throws java.io.IOException { return parseFrom(ProtoWire.readAll(in)); }
                public static DeviceExt parseFrom(byte[] data) throws java.io.IOException {
                    DeviceExt m = new DeviceExt();
                    ProtoWire.Reader r = new ProtoWire.Reader(data);
                    for (int f = r.next(); f != 0; f = r.next()) {
                        switch (f) {
                            case 1: m.ifv_ = r.string(); break;
                            default: break;
                        }
                    }
                    return m;
                }
                @Override public String toString() { return "{ " + "ifv: " + ifv_ + " " + "}"; }
                public Builder toBuilder() { Builder b = new Builder(); Builder.copy(this, b.m); return b; }
                public static final class Builder {
                    DeviceExt m = new DeviceExt();
                    public Builder setIfv(String v) { if (v == null) throw new NullPointerException(); m.ifv_ = v; return this; }
                    public DeviceExt build() { DeviceExt r = m; m = new DeviceExt(); copy(r, m); return r; }
                    static void copy(DeviceExt a, DeviceExt b) {
                        b.ifv_ = a.ifv_;
                    }
                }
            }
        }
        public static final class Geo {
            double lat_ = 0d;
            double lon_ = 0d;
            String country_ = "";
            String region_ = "";
            String city_ = "";
            LocationType type_ = null;
            public static Builder newBuilder() { return new Builder(); }
            public static Geo getDefaultInstance() { return new Geo(); }
            public double getLat() { return lat_; }
            public double getLon() { return lon_; }
            public String getCountry() { return country_; }
            public String getRegion() { return region_; }
            public String getCity() { return city_; }
            public LocationType getType() { return type_; }
            public boolean hasType() { return type_ != null; }
            public void writeTo(ProtoWire.Writer w) {
                w.float64(1, lat_);
                w.float64(2, lon_);
                w.string(3, country_);
                w.string(4, region_);
                w.string(5, city_);
                if (type_ != null) w.int64(6, type_.getNumber());
            }
            public byte[] toByteArray() { ProtoWire.Writer w = new ProtoWire.Writer(); writeTo(w); return w.toByteArray(); }
            public static Geo parseFrom(java.io.InputStream in) throws java.io.IOException { return parseFrom(ProtoWire.readAll(in)); }
            public static Geo parseFrom(byte[] data) throws java.io.IOException {
                Geo m = new Geo();
                ProtoWire.Reader r = new ProtoWire.Reader(data);
                for (int f = r.next(); f != 0; f = r.next()) {
                    switch (f) {
                        case 1: m.lat_ = r.float64(); break;
                        case 2: m.lon_ = r.float64(); break;
                        case 3: m.country_ = r.string(); break;
                        case 4: m.region_ = r.string(); break;
                        case 5: m.city_ = r.string(); break;
                        case 6: m.type_ = LocationType.forNumber(r.int32()); break;
                        default: break;
                    }
                }
                return m;
            }
            @Override public String toString() { return "{ " + "lat: " + lat_ + " " + "lon: " + lon_ + " " + "country: " + country_ + " " + "region: " + region_ + " " + "city: " + city_ + " " + "type: " + type_ + " " + "}"; }
            public Builder toBuilder() { Builder b = new Builder(); Builder.copy(this, b.m); return b; }
            public static final class Builder {
                Geo m = new Geo();
                public Builder setLat(double v) { m.lat_ = v; return this; }
                public Builder setLon(double v) { m.lon_ = v; return this; }
                public Builder setCountry(String v) { if (v == null) throw new NullPointerException(); m.country_ = v; return this; }
                public Builder setRegion(String v) { if (v == null) throw new NullPointerException(); m.region_ = v; return this; }
                public Builder setCity(String v) { if (v == null) throw new NullPointerException(); m.city_ = v; return this; }
                public Builder setType(LocationType v) { m.type_ = v; return this; }
                public Geo build() { Geo r = m; m = new Geo(); copy(r, m); return r; }
                static void copy(Geo a, Geo b) {
                    b.lat_ = a.lat_;
                    b.lon_ = a.lon_;
                    b.country_ = a.country_;
                    b.region_ = a.region_;
                    b.city_ = a.city_;
                    b.type_ = a.type_;
                }
            }
        }
    }
    public static final class BidResponse {
        String id_ = "";
        String bidid_ = "";
        java.util.List<SeatBid> seatbid_ = new java.util.ArrayList<>();
        public static Builder newBuilder() { return new Builder(); }
        public static BidResponse getDefaultInstance() { return new BidResponse(); }
        public String getId() { return id_; }
        public String getBidid() { return bidid_; }
        public java.util.List<SeatBid> getSeatbidList() { return java.util.Collections.unmodifiableList(seatbid_); }
        public int getSeatbidCount() { return seatbid_.size(); }
        public SeatBid getSeatbid(int i) { return seatbid_.get(i); }
        public void writeTo(ProtoWire.Writer w) {
            w.string(1, id_);
            w.string(2, bidid_);
            for (SeatBid v : seatbid_) { if (v != null) { ProtoWire.Writer m = new ProtoWire.Writer(); v.writeTo(m); w.bytes(3, m.toByteArray()); } }
        }
        public byte[] toByteArray() { ProtoWire.Writer w = new ProtoWire.Writer(); writeTo(w); return w.toByteArray(); }
        public static BidResponse parseFrom(java.io.InputStream in) throws java.io.IOException { return parseFrom(ProtoWire.readAll(in)); }
        public static BidResponse parseFrom(byte[] data) throws java.io.IOException {
            BidResponse m = new BidResponse();
            ProtoWire.Reader r = new ProtoWire.Reader(data);
            for (int f = r.next(); f != 0; f = r.next()) {
                switch (f) {
                    case 1: m.id_ = r.string(); break;
                    case 2: m.bidid_ = r.string(); break;
                    case 3: m.seatbid_.add(SeatBid.parseFrom(r.bytes())); break;
                    default: break;
                }
            }
            return m;
        }
        @Override public String toString() { return "{ " + "id: " + id_ + " " + "bidid: " + bidid_ + " " + "seatbid: " + seatbid_ + " " + "}"; }
        public Builder toBuilder() { Builder b = new Builder(); Builder.copy(this, b.m); return b; }
        public static final class Builder {
            BidResponse m = new BidResponse();
            public Builder setId(String v) { if (v == null) throw new NullPointerException(); m.id_ = v; return this; }
            public Builder setBidid(String v) { if (v == null) throw new NullPointerException(); m.bidid_ = v; return this; }
            public Builder addSeatbid(SeatBid v) { m.seatbid_.add(v); return this; }
            public Builder addAllSeatbid(Iterable<? extends SeatBid> v) { for (SeatBid x : v) m.seatbid_.add(x); return this; }
            public BidResponse build() { BidResponse r = m; m = new BidResponse(); copy(r, m); return r; }
            static void copy(BidResponse a, BidResponse b) {
                b.id_ = a.id_;
                b.bidid_ = a.bidid_;
                b.seatbid_ = new java.util.ArrayList<>(a.seatbid_);
            }
        }
        public static final class SeatBid {
            java.util.List<Bid> bid_ = new java.util.ArrayList<>();
            String seat_ = "";
            public static Builder newBuilder() { return new Builder(); }
            public static SeatBid getDefaultInstance() { return new SeatBid(); }
            public java.util.List<Bid> getBidList() { return java.util.Collections.unmodifiableList(bid_); }
            public int getBidCount() { return bid_.size(); }
            public Bid getBid(int i) { return bid_.get(i); }
            public String getSeat() { return seat_; }
            public void writeTo(ProtoWire.Writer w) {
                for (Bid v : bid_) { if (v != null) { ProtoWire.Writer m = new ProtoWire.Writer(); v.writeTo(m); w.bytes(1, m.toByteArray()); } }
                w.string(2, seat_);
            }
            public byte[] toByteArray() { ProtoWire.Writer w = new ProtoWire.Writer(); writeTo(w); return w.toByteArray(); }
            public static SeatBid parseFrom(java.io.InputStream in) throws java.io.IOException { return parseFrom(ProtoWire.readAll(in)); }
            public static SeatBid parseFrom(byte[] data) throws java.io.IOException {
                SeatBid m = new SeatBid();
                ProtoWire.Reader r = new ProtoWire.Reader(data);
                for (int f = r.next(); f != 0; f = r.next()) {
                    switch (f) {
                        case 1: m.bid_.add(Bid.parseFrom(r.bytes())); break;
                        case 2: m.seat_ = r.string(); break;
                        default: break;
                    }
                }
                return m;
            }
            @Override public String toString() { return "{ " + "bid: " + bid_ + " " + "seat: " + seat_ + " " + "}"; }
            public Builder toBuilder() { Builder b = new Builder(); Builder.copy(this, b.m); return b; }
            public static final class Builder {
                SeatBid m = new SeatBid();
                public Builder addBid(Bid v) { m.bid_.add(v); return this; }
                public Builder addAllBid(Iterable<? extends Bid> v) { for (Bid x : v) m.bid_.add(x); return this; }
                public Builder setSeat(String v) { if (v == null) throw new NullPointerException(); m.seat_ = v; return this; }
                public SeatBid build() { SeatBid r = m; m = new SeatBid(); copy(r, m); return r; }
                static void copy(SeatBid a, SeatBid b) {
                    b.bid_ = new java.util.ArrayList<>(a.bid_);
                    b.seat_ = a.seat_;
                }
            }
            public static final class Bid {
                String id_ = "";
                String impid_ = "";
                double price_ = 0d;
                String adm_ = "";
                String nurl_ = "";
                String lurl_ = "";
                String burl_ = "";
                int exp_ = 0;
                java.util.List<APIFramework> api_ = new java.util.ArrayList<>();
                BidExt ext_ = null;
                String crid_ = "";
                public static Builder newBuilder() { return new Builder(); }
                public static Bid getDefaultInstance() { return new Bid(); }
                public String getId() { return id_; }
                public String getImpid() { return impid_; }
                public double getPrice() { return price_; }
                public String getAdm() { return adm_; }
                public String getNurl() { return nurl_; }
                public String getLurl() { return lurl_; }
                public String getBurl() { return burl_; }
                public int getExp() { return exp_; }
                public java.util.List<APIFramework> getApiList() { return java.util.Collections.unmodifiableList(api_); }
                public int getApiCount() { return api_.size(); }
                public APIFramework getApi(int i) { return api_.get(i); }
                public java.util.List<Integer> getApiValueList() { java.util.List<Integer> l = new java.util.ArrayList<>(); for (APIFramework e : api_) l.add(e.getNumber()); return l; }
                public BidExt getExt() { return ext_; }
                public boolean hasExt() { return ext_ != null; }
                public String getCrid() { return crid_; }
                public void writeTo(ProtoWire.Writer w) {
                    w.string(1, id_);
                    w.string(2, impid_);
                    w.float64(3, price_);
                    w.string(4, adm_);
                    w.string(5, nurl_);
                    w.string(6, lurl_);
                    w.string(7, burl_);
                    w.int64(8, exp_);
                    for (APIFramework v : api_) { if (v != null) w.int64(9, v.getNumber()); }
                    if (ext_ != null) { ProtoWire.Writer m = new ProtoWire.Writer(); ext_.writeTo(m); w.bytes(10, m.toByteArray()); }
                    w.string(11, crid_);
                }
                public byte[] toByteArray() { ProtoWire.Writer w = new ProtoWire.Writer(); writeTo(w); return w.toByteArray(); }
                public static Bid parseFrom(java.io.InputStream in) throws java.io.IOException { return parseFrom(ProtoWire.readAll(in)); }
                public static Bid parseFrom(byte[] data) throws java.io.IOException {
                    Bid m = new Bid();
                    ProtoWire.Reader r = new ProtoWire.Reader(data);
                    for (int f = r.next(); f != 0; f = r.next()) {
                        switch (f) {
                            case 1: m.id_ = r.string(); break;
                            case 2: m.impid_ = r.string(); break;
                            case 3: m.price_ = r.float64(); break;
                            case 4: m.adm_ = r.string(); break;
                            case 5: m.nurl_ = r.string(); break;
                            case 6: m.lurl_ = r.string(); break;
                            case 7: m.burl_ = r.string(); break;
                            case 8: m.exp_ = r.int32(); break;
                            case 9: { APIFramework e = APIFramework.forNumber(r.int32()); if (e != null) m.api_.add(e); } break;
                            case 10: m.ext_ = BidExt.parseFrom(r.bytes()); break;
                            case 11: m.crid_ = r.string(); break;
                            default: break;
                        }
                    }
                    return m;
                }
                @Override public String toString() { return "{ " + "id: " + id_ + " " + "impid: " + impid_ + " " + "price: " + price_ + " " + "adm: " + adm_ + " " + "nurl: " + nurl_ + " " + "lurl: " + lurl_ + " " + "burl: " + burl_ + " " + "exp: " + exp_ + " " + "api: " + api_ + " " + "ext: " + ext_ + " " + "crid: " + crid_ + " " + "}"; }
                public Builder toBuilder() { Builder b = new Builder(); Builder.copy(this, b.m); return b; }
                public static final class Builder {
                    Bid m = new Bid();
                    public Builder setId(String v) { if (v == null) throw new NullPointerException(); m.id_ = v; return this; }
                    public Builder setImpid(String v) { if (v == null) throw new NullPointerException(); m.impid_ = v; return this; }
                    public Builder setPrice(double v) { m.price_ = v; return this; }
                    public Builder setAdm(String v) { if (v == null) throw new NullPointerException(); m.adm_ = v; return this; }
                    public Builder setNurl(String v) { if (v == null) throw new NullPointerException(); m.nurl_ = v; return this; }
                    public Builder setLurl(String v) { if (v == null) throw new NullPointerException(); m.lurl_ = v; return this; }
                    public Builder setBurl(String v) { if (v == null) throw new NullPointerException(); m.burl_ = v; return this; }
                    public Builder setExp(int v) { m.exp_ = v; return this; }
                    public Builder addApi(APIFramework v) { m.api_.add(v); return this; }
                    public Builder addAllApi(Iterable<? extends APIFramework> v) { for (APIFramework x : v) m.api_.add(x); return this; }
                    public Builder setExt(BidExt v) { m.ext_ = v; return this; }
                    public Builder setExt(BidExt.Builder v) { m.ext_ = v.build(); return this; }
                    public Builder setCrid(String v) { if (v == null) throw new NullPointerException(); m.crid_ = v; return this; }
                    public Bid build() { Bid r = m; m = new Bid(); copy(r, m); return r; }
                    static void copy(Bid a, Bid b) {
                        b.id_ = a.id_;
                        b.impid_ = a.impid_;
                        b.price_ = a.price_;
                        b.adm_ = a.adm_;
                        b.nurl_ = a.nurl_;
                        b.lurl_ = a.lurl_;
                        b.burl_ = a.burl_;
                        b.exp_ = a.exp_;
                        b.api_ = new java.util.ArrayList<>(a.api_);
                        b.ext_ = a.ext_;
                        b.crid_ = a.crid_;
                    }
                }
                public static final class BidExt {
                    Disclaimer disclaimer_ = null;
                    String title_ = "";
                    String desc_ = "";
                    String advertiserinfo_ = "";
                    String aboutAdvertiserLink_ = "";
                    int blockJump_ = 0;
                    public static Builder newBuilder() { return new Builder(); }
                    public static BidExt getDefaultInstance() { return new BidExt(); }
                    public Disclaimer getDisclaimer() { return disclaimer_; }
                    public boolean hasDisclaimer() { return disclaimer_ != null; }
                    public String getTitle() { return title_; }
                    public String getDesc() { return desc_; }
                    public String getAdvertiserinfo() { return advertiserinfo_; }
                    public String getAboutAdvertiserLink() { return aboutAdvertiserLink_; }
                    public int getBlockJump() { return blockJump_; }
                    public void writeTo(ProtoWire.Writer w) {
                        if (disclaimer_ != null) { ProtoWire.Writer m = new ProtoWire.Writer(); disclaimer_.writeTo(m); w.bytes(1, m.toByteArray()); }
                        w.string(2, title_);
                        w.string(3, desc_);
                        w.string(4, advertiserinfo_);
                        w.string(5, aboutAdvertiserLink_);
                        w.int64(6, blockJump_);
                    }
                    public byte[] toByteArray() { ProtoWire.Writer w = new ProtoWire.Writer(); writeTo(w); return w.toByteArray(); }
                    public static BidExt parseFrom(java.io.InputStream in) throws java.io.IOException { return parseFrom(ProtoWire.readAll(in)); }
                    public static BidExt parseFrom(byte[] data) throws java.io.IOException {
                        BidExt m = new BidExt();
                        ProtoWire.Reader r = new ProtoWire.Reader(data);
                        for (int f = r.next(); f != 0; f = r.next()) {
                            switch (f) {
                                case 1: m.disclaimer_ = Disclaimer.parseFrom(r.bytes()); break;
                                case 2: m.title_ = r.string(); break;
                                case 3: m.desc_ = r.string(); break;
                                case 4: m.advertiserinfo_ = r.string(); break;
                                case 5: m.aboutAdvertiserLink_ = r.string(); break;
                                case 6: m.blockJump_ = r.int32(); break;
                                default: break;
                            }
                        }
                        return m;
                    }
                    @Override public String toString() { return "{ " + "disclaimer: " + disclaimer_ + " " + "title: " + title_ + " " + "desc: " + desc_ + " " + "advertiserinfo: " + advertiserinfo_ + " " + "aboutAdvertiserLink: " + aboutAdvertiserLink_ + " " + "blockJump: " + blockJump_ + " " + "}"; }
                    public Builder toBuilder() { Builder b = new Builder(); Builder.copy(this, b.m); return b; }
                    public static final class Builder {
                        BidExt m = new BidExt();
                        public Builder setDisclaimer(Disclaimer v) { m.disclaimer_ = v; return this; }
                        public Builder setDisclaimer(Disclaimer.Builder v) { m.disclaimer_ = v.build(); return this; }
                        public Builder setTitle(String v) { if (v == null) throw new NullPointerException(); m.title_ = v; return this; }
                        public Builder setDesc(String v) { if (v == null) throw new NullPointerException(); m.desc_ = v; return this; }
                        public Builder setAdvertiserinfo(String v) { if (v == null) throw new NullPointerException(); m.advertiserinfo_ = v; return this; }
                        public Builder setAboutAdvertiserLink(String v) { if (v == null) throw new NullPointerException(); m.aboutAdvertiserLink_ = v; return this; }
                        public Builder setBlockJump(int v) { m.blockJump_ = v; return this; }
                        public BidExt build() { BidExt r = m; m = new BidExt(); copy(r, m); return r; }
                        static void copy(BidExt a, BidExt b) {
                            b.disclaimer_ = a.disclaimer_;
                            b.title_ = a.title_;
                            b.desc_ = a.desc_;
                            b.advertiserinfo_ = a.advertiserinfo_;
                            b.aboutAdvertiserLink_ = a.aboutAdvertiserLink_;
                            b.blockJump_ = a.blockJump_;
                        }
                    }
                    public static final class Disclaimer {
                        String text_ = "";
                        int percent_ = 0;
                        public static Builder newBuilder() { return new Builder(); }
                        public static Disclaimer getDefaultInstance() { return new Disclaimer(); }
                        public String getText() { return text_; }
                        public int getPercent() { return percent_; }
                        public void writeTo(ProtoWire.Writer w) {
                            w.string(1, text_);
                            w.int64(2, percent_);
                        }
                        public byte[] toByteArray() { ProtoWire.Writer w = new ProtoWire.Writer(); writeTo(w); return w.toByteArray(); }
                        public static Disclaimer parseFrom(java.io.InputStream in) throws java.io.IOException { return parseFrom(ProtoWire.readAll(in)); }
                        public static Disclaimer parseFrom(byte[] data) throws java.io.IOException {
                            Disclaimer m = new Disclaimer();
                            ProtoWire.Reader r = new ProtoWire.Reader(data);
                            for (int f = r.next(); f != 0; f = r.next()) {
                                switch (f) {
                                    case 1: m.text_ = r.string(); break;
                                    case 2: m.percent_ = r.int32(); break;
                                    default: break;
                                }
                            }
                            return m;
                        }
                        @Override public String toString() { return "{ " + "text: " + text_ + " " + "percent: " + percent_ + " " + "}"; }
                        public Builder toBuilder() { Builder b = new Builder(); Builder.copy(this, b.m); return b; }
                        public static final class Builder {
                            Disclaimer m = new Disclaimer();
                            public Builder setText(String v) { if (v == null) throw new NullPointerException(); m.text_ = v; return this; }
                            public Builder setPercent(int v) { m.percent_ = v; return this; }
                            public Disclaimer build() { Disclaimer r = m; m = new Disclaimer(); copy(r, m); return r; }
                            static void copy(Disclaimer a, Disclaimer b) {
                                b.text_ = a.text_;
                                b.percent_ = a.percent_;
                            }
                        }
                    }
                }
            }
        }
    }
}
