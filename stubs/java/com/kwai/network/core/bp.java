// Stand-in for the Kwai ad SDK's obfuscated internal class bp (not served); only the members
// the adapter's event forwarders (adapter/events) use, and they do nothing.
package com.kwai.network.core;

public class bp {
    public void a(float x, float y, int i, int j) {
    }

    public void b(float x, float y, int i, int j) {
    }
}
