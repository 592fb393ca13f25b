package com.fd.fdframework;

/**
 * Holds the integer resource ID of the network security config XML.
 */
public final class R$xml {
    private R$xml() {}

    public static int network_security_config = 2132148235;
}
