/*
 * Runs GrsSslUtils.createSslSocketFactory under Robolectric twice: once with the application
 * context, expecting a factory that offers cipher suites, and once with a context whose assets are
 * replaced, expecting an AssertionError.
 */
package com.huawei.hms.framework.network.grs.ssl;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

import javax.net.ssl.SSLSocketFactory;

@RunWith(RobolectricTestRunner.class)
public class GrsSslUtilsTest {
    @Test
    public void factoryIsBuiltOnTheBrandTrustStore() {
        SSLSocketFactory factory = GrsSslUtils.createSslSocketFactory(RuntimeEnvironment.getApplication());
        assertNotNull(factory);
        assertTrue(factory.getDefaultCipherSuites().length > 0);
    }

    @Test(expected = AssertionError.class)
    public void missingTrustStoreEndsInAssertionError() throws IOException {
        Context noStore = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public AssetManager getAssets() {
                // The system AssetManager holds only framework assets, so anything the factory
                // reads from the app's assets is not found.
                return Resources.getSystem().getAssets();
            }
        };
        GrsSslUtils.createSslSocketFactory(noStore);
    }
}
