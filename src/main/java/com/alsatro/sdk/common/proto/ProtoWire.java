package com.alsatro.sdk.common.proto;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Protocol-buffers wire format (varint, 64-bit, length-delimited, 32-bit) for the SDK's messages.
 */
public final class ProtoWire {

    public static final class Writer {
        public final ByteArrayOutputStream out = new ByteArrayOutputStream();

        void varint(long v) {
            while ((v & ~0x7FL) != 0) {
                out.write((int) ((v & 0x7F) | 0x80));
                v >>>= 7;
            }
            out.write((int) v);
        }

        void tag(int field, int type) {
            varint(((long) field << 3) | type);
        }

        public Writer int64(int field, long v) {
            if (v != 0) {
                tag(field, 0);
                varint(v);
            }
            return this;
        }

        public Writer bool(int field, boolean v) {
            return int64(field, v ? 1 : 0);
        }

        public Writer float64(int field, double v) {
            if (v != 0) {
                tag(field, 1);
                long b = Double.doubleToLongBits(v);
                for (int i = 0; i < 8; i++) out.write((int) (b >>> (8 * i)) & 0xFF);
            }
            return this;
        }

        public Writer float32(int field, float v) {
            if (v != 0) {
                tag(field, 5);
                int b = Float.floatToIntBits(v);
                for (int i = 0; i < 4; i++) out.write((b >>> (8 * i)) & 0xFF);
            }
            return this;
        }

        public Writer bytes(int field, byte[] v) {
            if (v != null) {
                tag(field, 2);
                varint(v.length);
                out.write(v, 0, v.length);
            }
            return this;
        }

        public Writer string(int field, String v) {
            return v == null || v.isEmpty() ? this : bytes(field, v.getBytes(StandardCharsets.UTF_8));
        }

        public byte[] toByteArray() {
            return out.toByteArray();
        }
    }

    /** Reads one field at a time: next() gives the field number, or 0 at the end. */
    public static final class Reader {
        final byte[] data;
        int pos;
        int type;
        long num;
        byte[] chunk;

        public Reader(byte[] data) {
            this.data = data == null ? new byte[0] : data;
        }

        long varint() throws IOException {
            long v = 0;
            for (int shift = 0; shift < 64; shift += 7) {
                if (pos >= data.length) throw new IOException("truncated message");
                int b = data[pos++];
                v |= (long) (b & 0x7F) << shift;
                if ((b & 0x80) == 0) return v;
            }
            throw new IOException("malformed varint");
        }

        long fixed(int n) throws IOException {
            if (pos + n > data.length) throw new IOException("truncated message");
            long v = 0;
            for (int i = 0; i < n; i++) v |= (long) (data[pos++] & 0xFF) << (8 * i);
            return v;
        }

        public int next() throws IOException {
            if (pos >= data.length) return 0;
            long key = varint();
            type = (int) (key & 7);
            switch (type) {
                case 0: num = varint(); break;
                case 1: num = fixed(8); break;
                case 5: num = fixed(4); break;
                case 2:
                    int len = (int) varint();
                    if (len < 0 || pos + len > data.length) throw new IOException("truncated message");
                    chunk = new byte[len];
                    System.arraycopy(data, pos, chunk, 0, len);
                    pos += len;
                    break;
                default: throw new IOException("wire type " + type);
            }
            return (int) (key >>> 3);
        }

        public long int64() { return num; }
        public int int32() { return (int) num; }
        public boolean bool() { return num != 0; }
        public double float64() { return Double.longBitsToDouble(num); }
        public float float32() { return Float.intBitsToFloat((int) num); }
        public byte[] bytes() { return chunk; }
        public String string() { return new String(chunk, StandardCharsets.UTF_8); }
    }

    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
