/*
 * X509 trust manager that hands every client and server check to the platform's default X509 trust
 * manager, which the constructor looks up once. If no such manager is found, both checks throw
 * CertificateException and the accepted-issuer list is empty. The socket factory passed in is only
 * stored.
 */
package app.core;

import com.brarofen.base.http.EasySSLSocketFactory;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class EasyTrustManager implements X509TrustManager {

  final EasySSLSocketFactory factory;
  private final X509TrustManager systemTrustManager;

  public EasyTrustManager(EasySSLSocketFactory easySSLSocketFactory) {
    this.factory = easySSLSocketFactory;
    this.systemTrustManager = findSystemTrustManager();
  }

  // Looks up the platform's default trust manager
  private static X509TrustManager findSystemTrustManager() {
    try {
      TrustManagerFactory trustManagerFactory =
          TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
      // Passing a null KeyStore makes the factory use the platform's default trust store.
      trustManagerFactory.init((KeyStore) null);
      // The first X509 manager in the factory's list is used.
      for (TrustManager trustManager : trustManagerFactory.getTrustManagers()) {
        if (trustManager instanceof X509TrustManager) {
          return (X509TrustManager) trustManager;
        }
      }
    } catch (GeneralSecurityException e) {
      e.printStackTrace();
    }
    // This is reached when the lookup throws or yields no X509 manager; null makes both checks
    // reject every chain.
    return null;
  }

  @Override
  public void checkClientTrusted(X509Certificate[] chain, String authType)
      throws CertificateException {
    // Without a delegate, the chain is rejected rather than accepted.
    if (systemTrustManager == null) {
      throw new CertificateException("No system trust manager available");
    }
    systemTrustManager.checkClientTrusted(chain, authType);
  }

  @Override
  public void checkServerTrusted(X509Certificate[] chain, String authType)
      throws CertificateException {
    if (systemTrustManager == null) {
      throw new CertificateException("No system trust manager available");
    }
    systemTrustManager.checkServerTrusted(chain, authType);
  }

  @Override
  public X509Certificate[] getAcceptedIssuers() {
    // Returns an empty array, not null, when there is no delegate.
    return systemTrustManager != null
        ? systemTrustManager.getAcceptedIssuers() : new X509Certificate[0];
  }
}
