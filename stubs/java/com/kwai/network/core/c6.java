// Stand-in for the Kwai ad SDK's obfuscated internal class c6 (not served); only the members
// the adapter's event forwarders (adapter/events) use, and they do nothing.
package com.kwai.network.core;

public class c6 {
}
