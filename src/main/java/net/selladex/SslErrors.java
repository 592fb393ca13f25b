/*
 * Decides whether an Android SslError can be accepted by checking its certificate again against a
 * TrustManagerFactory the caller supplies. The leaf X509Certificate is read from SslCertificate's
 * private mX509Certificate field by reflection. It is then offered, as a one-element chain, to
 * each X509TrustManager in turn.
 */
package net.selladex;

import android.net.http.SslCertificate;
import android.net.http.SslError;

import androidx.annotation.NonNull;

import java.lang.reflect.Field;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public final class SslErrors {

    /**
     * Returns true only when the primary error is SSL_UNTRUSTED, the host name matches and the
     * certificate passes checkServerTrusted on one of the factory's X509 trust managers. Every other case returns
     * false.
     */
    public static boolean acceptUntrustedCertificate(
            @NonNull SslError sslError,
            @NonNull TrustManagerFactory trustManagerFactory) {

        // Only an untrusted-CA primary error without the host-mismatch flag gets past this test;
        // an expired certificate, for example, falls straight through to false.
        final boolean unknownCa = SslError.SSL_UNTRUSTED == sslError.getPrimaryError()
                && !sslError.hasError(SslError.SSL_IDMISMATCH);
        if (unknownCa) {
            final X509Certificate[] certificates = new X509Certificate[1];
            final SslCertificate domainCertificate = sslError.getCertificate();
            try {
                // If the field is missing, cannot be read, or the certificate is null, the
                // exception is caught below and the method returns false.
                final Field mX509Certificate = domainCertificate.getClass().getDeclaredField("mX509Certificate");
                mX509Certificate.setAccessible(true);
                certificates[0] = (X509Certificate) mX509Certificate.get(domainCertificate);

                final TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
                for (TrustManager trustManager : trustManagers) {
                    if (trustManager instanceof X509TrustManager) {
                        final X509TrustManager x509TrustManager = (X509TrustManager) trustManager;
                        try {
                            // The chain holds only the leaf, so a manager must accept it from that
                            // one certificate, with "generic" as the auth type. The first manager
                            // that does not throw returns true; a manager that throws is logged
                            // and the next one is tried.
                            x509TrustManager.checkServerTrusted(certificates, "generic");
                            return true;
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return false;
    }
}
