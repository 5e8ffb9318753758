// Stand-in for the secure SSL library's trust store: a BKS key store read through BouncyCastle.
package secure.android.common.core.net.ssl;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;

public class BksKeyStore {
    final KeyStore keyStore;

    public BksKeyStore(InputStream in, String password) throws IOException, NoSuchAlgorithmException {
        try {
            keyStore = KeyStore.getInstance("BKS", new BouncyCastleProvider());
            keyStore.load(in, password.toCharArray());
        } catch (NoSuchAlgorithmException e) {
            throw e;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        } finally {
            in.close();
        }
    }
}
