/*
 * Supplies TLS pieces for network calls: one shared DefaultHostnameVerifier instance, and an
 * SSLSocketFactory whose trust store is loaded from a BKS file among the app's assets.
 */
package com.huawei.hms.framework.network.grs.h.g;

import secure.BksSocketFactory;
import secure.BksKeyStore;

import android.content.Context;

import com.huawei.hms.framework.network.grs.GrsApp;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

import verifier.DefaultHostnameVerifier;

public class a_2 {
    private static final HostnameVerifier a = new DefaultHostnameVerifier();

    public static HostnameVerifier a() {
        return a;
    }

    public static SSLSocketFactory a(Context context) {
        SSLSocketFactory result = null;
        try {
            // The asset name is the brand string GrsApp returns for "/" followed by grs_sp.bks;
            // try-with-resources closes the stream once the factory is built.
            try (InputStream in = context.getAssets().open(GrsApp.getInstance().getBrand("/") + "grs_sp.bks")) {
                BksKeyStore trustStore = new BksKeyStore(in, "");
                result = new BksSocketFactory(trustStore);
            }
        } catch (IOException | NoSuchAlgorithmException | KeyManagementException e) {
            throw new AssertionError(e);
        }
        return result;
    }
}
