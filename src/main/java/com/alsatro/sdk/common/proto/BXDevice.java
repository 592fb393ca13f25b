package com.alsatro.sdk.common.proto;

/**
 * Device message sent with the SDK config request.
 */
public final class BXDevice {
    public static final class Device {
        String ifa_ = "";
        String ifv_ = "";
        String brand_ = "";
        String model_ = "";
        int os_ = 0;
        String osv_ = "";
        String bootMark_ = "";
        String updateMark_ = "";
        String userAgent_ = "";
        public static Builder newBuilder() { return new Builder(); }
        public static Device getDefaultInstance() { return new Device(); }
        public String getIfa() { return ifa_; }
        public String getIfv() { return ifv_; }
        public String getBrand() { return brand_; }
        public String getModel() { return model_; }
        public int getOs() { return os_; }
        public String getOsv() { return osv_; }
        public String getBootMark() { return bootMark_; }
        public String getUpdateMark() { return updateMark_; }
        public String getUserAgent() { return userAgent_; }
        public void writeTo(ProtoWire.Writer w) {
            w.string(1, ifa_);
            w.string(2, ifv_);
            w.string(3, brand_);
            w.string(4, model_);
            w.int64(5, os_);
            w.string(6, osv_);
            w.string(7, bootMark_);
            w.string(8, updateMark_);
            w.string(9, userAgent_);
        }
        public byte[] toByteArray() { ProtoWire.Writer w = new ProtoWire.Writer(); writeTo(w); return w.toByteArray(); }
        public static Device parseFrom(java.io.InputStream in) throws java.io.IOException { return parseFrom(ProtoWire.readAll(in)); }
        public static Device parseFrom(byte[] data) throws java.io.IOException {
            Device m = new Device();
            ProtoWire.Reader r = new ProtoWire.Reader(data);
            for (int f = r.next(); f != 0; f = r.next()) {
                switch (f) {
                    case 1: m.ifa_ = r.string(); break;
                    case 2: m.ifv_ = r.string(); break;
                    case 3: m.brand_ = r.string(); break;
                    case 4: m.model_ = r.string(); break;
                    case 5: m.os_ = r.int32(); break;
                    case 6: m.osv_ = r.string(); break;
                    case 7: m.bootMark_ = r.string(); break;
                    case 8: m.updateMark_ = r.string(); break;
                    case 9: m.userAgent_ = r.string(); break;
                    default: break;
                }
            }
            return m;
        }
        @Override public String toString() { return "{ " + "ifa: " + ifa_ + " " + "ifv: " + ifv_ + " " + "brand: " + brand_ + " " + "model: " + model_ + " " + "os: " + os_ + " " + "osv: " + osv_ + " " + "bootMark: " + bootMark_ + " " + "updateMark: " + updateMark_ + " " + "userAgent: " + userAgent_ + " " + "}"; }
        public Builder toBuilder() { Builder b = new Builder(); Builder.copy(this, b.m); return b; }
        public static final class Builder {
            Device m = new Device();
            public Builder setIfa(String v) { if (v == null) throw new NullPointerException(); m.ifa_ = v; return this; }
            public Builder setIfv(String v) { if (v == null) throw new NullPointerException(); m.ifv_ = v; return this; }
            public Builder setBrand(String v) { if (v == null) throw new NullPointerException(); m.brand_ = v; return this; }
            public Builder setModel(String v) { if (v == null) throw new NullPointerException(); m.model_ = v; return this; }
            public Builder setOs(int v) { m.os_ = v; return this; }
            public Builder setOsv(String v) { if (v == null) throw new NullPointerException(); m.osv_ = v; return this; }
            public Builder setBootMark(String v) { if (v == null) throw new NullPointerException(); m.bootMark_ = v; return this; }
            public Builder setUpdateMark(String v) { if (v == null) throw new NullPointerException(); m.updateMark_ = v; return this; }
            public Builder setUserAgent(String v) { if (v == null) throw new NullPointerException(); m.userAgent_ = v; return this; }
            public Device build() { Device r = m; m = new Device(); copy(r, m); return r; }
            static void copy(Device a, Device b) {
                b.ifa_ = a.ifa_;
                b.ifv_ = a.ifv_;
                b.brand_ = a.brand_;
                b.model_ = a.model_;
                b.os_ = a.os_;
                b.osv_ = a.osv_;
                b.bootMark_ = a.bootMark_;
                b.updateMark_ = a.updateMark_;
                b.userAgent_ = a.userAgent_;
            }
        }
    }
}
