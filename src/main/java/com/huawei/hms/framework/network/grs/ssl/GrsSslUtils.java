/*
 * Provides the TLS pieces for GRS connections: one shared hostname verifier, and a socket factory
 * that trusts certificates from a BKS keystore read from the app's assets.
 */
package com.huawei.hms.framework.network.grs.ssl;

import secure.android.common.core.net.ssl.KeyStoreSocketFactory;
import secure.android.common.core.net.ssl.BksKeyStore;
import secure.android.common.core.net.ssl.hostname.SecureHostnameVerifier;

import android.content.Context;

import com.huawei.hms.framework.network.grs.GrsApp;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

public class GrsSslUtils {
    /**
     * Built once when the class loads, so every caller gets this same instance.
     */
    private static final HostnameVerifier hostnameVerifier = new SecureHostnameVerifier();

    public static HostnameVerifier getHostnameVerifier() {
        return hostnameVerifier;
    }

    public static SSLSocketFactory createSslSocketFactory(Context context) {
        try {

            // Init a SSLSocketFactory loading certificates from the bundled bks keyStore.
            String certLocation = GrsApp.getInstance().getBrand("/") + "grs_sp.bks";
            // Opens the keystore from the app's assets at the brand-dependent path built on the
            // line above.
            InputStream in = context.getAssets().open(certLocation);
            BksKeyStore localTrustStore = new BksKeyStore(in, "");
            return new KeyStoreSocketFactory(localTrustStore);

        } catch (IOException | NoSuchAlgorithmException | KeyManagementException e) {
            // Any failure to open or load the keystore, or to build the factory, becomes an
            // unchecked AssertionError, so callers never receive null.
            throw new AssertionError(e);
        }
    }

}
