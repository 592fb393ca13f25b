package com.alsatro.sdk.common.proto;

/**
 * SDK configuration served by the config endpoint.
 */
public final class Config {
    public static final class AppEntry {
        String pkg_ = "";
        String label_ = "";
        public static Builder newBuilder() { return new Builder(); }
        public static AppEntry getDefaultInstance() { return new AppEntry(); }
        public String getPkg() { return pkg_; }
        public String getLabel() { return label_; }
        public void writeTo(ProtoWire.Writer w) {
            w.string(1, pkg_);
            w.string(2, label_);
        }
        public byte[] toByteArray() { ProtoWire.Writer w = new ProtoWire.Writer(); writeTo(w); return w.toByteArray(); }
        public static AppEntry parseFrom(java.io.InputStream in) throws java.io.IOException { return parseFrom(ProtoWire.readAll(in)); }
        public static AppEntry parseFrom(byte[] data) throws java.io.IOException {
            AppEntry m = new AppEntry();
            ProtoWire.Reader r = new ProtoWire.Reader(data);
            for (int f = r.next(); f != 0; f = r.next()) {
                switch (f) {
                    case 1: m.pkg_ = r.string(); break;
                    case 2: m.label_ = r.string(); break;
                    default: break;
                }
            }
            return m;
        }
        @Override public String toString() { return "{ " + "pkg: " + pkg_ + " " + "label: " + label_ + " " + "}"; }
        public Builder toBuilder() { Builder b = new Builder(); Builder.copy(this, b.m); return b; }
        public static final class Builder {
            AppEntry m = new AppEntry();
            public Builder setPkg(String v) { if (v == null) throw new NullPointerException(); m.pkg_ = v; return this; }
            public Builder setLabel(String v) { if (v == null) throw new NullPointerException(); m.label_ = v; return this; }
            public AppEntry build() { AppEntry r = m; m = new AppEntry(); copy(r, m); return r; }
            static void copy(AppEntry a, AppEntry b) {
                b.pkg_ = a.pkg_;
                b.label_ = a.label_;
            }
        }
    }
    public static final class Configuration {
        String version_ = "";
        java.util.List<AppEntry> appWhitelist_ = new java.util.ArrayList<>();
        boolean logEnabled_ = false;
        public static Builder newBuilder() { return new Builder(); }
        public static Configuration getDefaultInstance() { return new Configuration(); }
        public String getVersion() { return version_; }
        public java.util.List<AppEntry> getAppWhitelistList() { return java.util.Collections.unmodifiableList(appWhitelist_); }
        public int getAppWhitelistCount() { return appWhitelist_.size(); }
        public AppEntry getAppWhitelist(int i) { return appWhitelist_.get(i); }
        public boolean getLogEnabled() { return logEnabled_; }
        public void writeTo(ProtoWire.Writer w) {
            w.string(1, version_);
            for (AppEntry v : appWhitelist_) { if (v != null) { ProtoWire.Writer m = new ProtoWire.Writer(); v.writeTo(m); w.bytes(2, m.toByteArray()); } }
            w.bool(3, logEnabled_);
        }
        public byte[] toByteArray() { ProtoWire.Writer w = new ProtoWire.Writer(); writeTo(w); return w.toByteArray(); }
        public static Configuration parseFrom(java.io.InputStream in) throws java.io.IOException { return parseFrom(ProtoWire.readAll(in)); }
        public static Configuration parseFrom(byte[] data) throws java.io.IOException {
            Configuration m = new Configuration();
            ProtoWire.Reader r = new ProtoWire.Reader(data);
            for (int f = r.next(); f != 0; f = r.next()) {
                switch (f) {
                    case 1: m.version_ = r.string(); break;
                    case 2: m.appWhitelist_.add(AppEntry.parseFrom(r.bytes())); break;
                    case 3: m.logEnabled_ = r.bool(); break;
                    default: break;
                }
            }
            return m;
        }
        @Override public String toString() { return "{ " + "version: " + version_ + " " + "appWhitelist: " + appWhitelist_ + " " + "logEnabled: " + logEnabled_ + " " + "}"; }
        public Builder toBuilder() { Builder b = new Builder(); Builder.copy(this, b.m); return b; }
        public static final class Builder {
            Configuration m = new Configuration();
            public Builder setVersion(String v) { if (v == null) throw new NullPointerException(); m.version_ = v; return this; }
            public Builder addAppWhitelist(AppEntry v) { m.appWhitelist_.add(v); return this; }
            public Builder addAllAppWhitelist(Iterable<? extends AppEntry> v) { for (AppEntry x : v) m.appWhitelist_.add(x); return this; }
            public Builder setLogEnabled(boolean v) { m.logEnabled_ = v; return this; }
            public Configuration build() { Configuration r = m; m = new Configuration(); copy(r, m); return r; }
            static void copy(Configuration a, Configuration b) {
                b.version_ = a.version_;
                b.appWhitelist_ = new java.util.ArrayList<>(a.appWhitelist_);
                b.logEnabled_ = a.logEnabled_;
            }
        }
    }
}
