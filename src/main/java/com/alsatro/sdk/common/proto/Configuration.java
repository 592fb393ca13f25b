package com.alsatro.sdk.common.proto;

/**
 * Response of the config endpoint.
 */
public final class Configuration {
    public static final class ConfigurationResponse {
        int code_ = 0;
        Config.Configuration configuration_ = null;
        public static Builder newBuilder() { return new Builder(); }
        public static ConfigurationResponse getDefaultInstance() { return new ConfigurationResponse(); }
        public int getCode() { return code_; }
        public Config.Configuration getConfiguration() { return configuration_; }
        public boolean hasConfiguration() { return configuration_ != null; }
        public void writeTo(ProtoWire.Writer w) {
            w.int64(1, code_);
            if (configuration_ != null) { ProtoWire.Writer m = new ProtoWire.Writer(); configuration_.writeTo(m); w.bytes(2, m.toByteArray()); }
        }
        public byte[] toByteArray() { ProtoWire.Writer w = new ProtoWire.Writer(); writeTo(w); return w.toByteArray(); }
        public static ConfigurationResponse parseFrom(java.io.InputStream in) throws java.io.IOException { return parseFrom(ProtoWire.readAll(in)); }
        public static ConfigurationResponse parseFrom(byte[] data) throws java.io.IOException {
            ConfigurationResponse m = new ConfigurationResponse();
            ProtoWire.Reader r = new ProtoWire.Reader(data);
            for (int f = r.next(); f != 0; f = r.next()) {
                switch (f) {
                    case 1: m.code_ = r.int32(); break;
                    case 2: m.configuration_ = Config.Configuration.parseFrom(r.bytes()); break;
                    default: break;
                }
            }
            return m;
        }
        @Override public String toString() { return "{ " + "code: " + code_ + " " + "configuration: " + configuration_ + " " + "}"; }
        public Builder toBuilder() { Builder b = new Builder(); Builder.copy(this, b.m); return b; }
        public static final class Builder {
            ConfigurationResponse m = new ConfigurationResponse();
            public Builder setCode(int v) { m.code_ = v; return this; }
            public Builder setConfiguration(Config.Configuration v) { m.configuration_ = v; return this; }
            public Builder setConfiguration(Config.Configuration.Builder v) { m.configuration_ = v.build(); return this; }
            public ConfigurationResponse build() { ConfigurationResponse r = m; m = new ConfigurationResponse(); copy(r, m); return r; }
            static void copy(ConfigurationResponse a, ConfigurationResponse b) {
                b.code_ = a.code_;
                b.configuration_ = a.configuration_;
            }
        }
    }
}
