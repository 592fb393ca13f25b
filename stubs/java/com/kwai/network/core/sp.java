// Stand-in for the Kwai ad SDK's obfuscated internal class sp (not served); only the members
// the adapter's event forwarders (adapter/events) use, and they do nothing.
package com.kwai.network.core;

public final class sp {
    public interface a {
        void a(float x, float y, int i, int j);
    }
}
