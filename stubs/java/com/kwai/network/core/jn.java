// Stand-in for the Kwai ad SDK's obfuscated internal class jn (not served); only the members
// the adapter's event forwarders (adapter/events) use, and they do nothing.
package com.kwai.network.core;

public final class jn {
    public static class a {
    }

    public static class d {
    }
}
