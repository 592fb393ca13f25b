// Stand-in for the Kwai ad SDK's obfuscated internal class d0 (not served); only the members
// the adapter's event forwarders (adapter/events) use, and they do nothing.
package com.kwai.network.core;

public final class d0 {
    public static final class a {
        public interface a_2 {
        }

        public interface d {
        }
    }
}
