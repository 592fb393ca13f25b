/*
 * Holds an X509TrustManager, an SSLContext and a TrustManagerFactory in final fields so the three
 * travel together; the constructor stores the references as given and checks nothing.
 */
package net.selladex;

import androidx.annotation.NonNull;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public final class SslTrustConfig {

    @NonNull
    public final X509TrustManager trustManager;

    @NonNull
    public final SSLContext sslContext;

    @NonNull
    public final TrustManagerFactory trustManagerFactory;

    public SslTrustConfig(@NonNull X509TrustManager trustManager,
                          @NonNull SSLContext sslContext, @NonNull TrustManagerFactory trustManagerFactory) {
        this.trustManager = trustManager;
        this.sslContext = sslContext;
        this.trustManagerFactory = trustManagerFactory;
    }
}
