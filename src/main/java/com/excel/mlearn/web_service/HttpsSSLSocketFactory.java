/*
 * Builds an SSLSocketFactory whose TLS trust comes only from a chosen set of certificates, and
 * caches it in one static instance. The certificates come from the files in the certs asset
 * folder, from a caller-supplied array, or from those a live HTTPS connection presents. Each set
 * is loaded into a fresh empty KeyStore, which seeds a TrustManagerFactory and then a TLS
 * SSLContext whose socket factory is kept. The first getter call that finishes building sets the
 * shared instance, and later calls with valid arguments get that same factory back.
 */
package com.excel.mlearn.web_service;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

public class HttpsSSLSocketFactory {

	private static final String certificateFolder = "certs";
	private static final String httpsLogKey = "httpsLog";
	/**
	 * Stays null until a trust store has been built; the static getters read it from the cached
	 * instance.
	 */
	private SSLSocketFactory socketFactory = null;
	private Context appContext;

	/**
	 * Shared cache: whichever getter first succeeds fixes the factory, and later calls return it
	 * whatever context, connection or certificates they pass.
	 */
	private static HttpsSSLSocketFactory _instance;

	private HttpsSSLSocketFactory() {
		super();
	}

	/**
	 * With fromResources false, only the context is stored and socketFactory stays null.
	 */
	private HttpsSSLSocketFactory(Context context, boolean fromResources) throws Exception {
		super();
		// The assets are read below, so the context has to be known first
		appContext = context;
		if (!fromResources)
			return;
		try {
			CertificateFactory cf = CertificateFactory.getInstance("X.509");

			// The asset list holds names relative to the certs folder, so each name is prefixed
			// with the folder before it is opened.
			AssetManager assetManager = appContext.getAssets();
			// List of all available files in asset folder
			String[] certificates = assetManager.list(certificateFolder);

			// Check at least one file is available in assets
			if (certificates.length == 0)
				throw new Exception(certificateFolder
						+ " is missing or no certificates are available for https");

			// Create a KeyStore containing our trusted CAs
			String keyStoreType = KeyStore.getDefaultType();
			KeyStore keyStore = KeyStore.getInstance(keyStoreType);
			// Loading with nulls creates an empty store, which must be done before any entry can
			// be set.
			keyStore.load(null, null);

			// For all available asset files
			for (int i = 0; i < certificates.length; i++) {
				// Get certificate file and stream from assets
				InputStream is = assetManager.open(certificateFolder + "/"
						+ certificates[i].toString());

				// A file that is not a readable X.509 certificate is printed and skipped, so the
				// store can hold fewer entries than there are files, even none. The file name
				// serves as the alias.
				try {
					// Read certificate from stream
					Certificate cert = cf.generateCertificate(is);
					// Store newly read certificate into keyStore container
					keyStore.setCertificateEntry(certificates[i].toString(),
							cert);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Close the stream
					is.close();
				}
			}

			 // The trust managers built from this store replace the platform's default trust in
			 // the TLS context, so only chains anchored in the loaded certificates are accepted.
			 String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
			 TrustManagerFactory tmf =
			 TrustManagerFactory.getInstance(tmfAlgorithm);
			 tmf.init(keyStore);

			 SSLContext sslContext = SSLContext.getInstance("TLS");
			 sslContext.init(null, tmf.getTrustManagers(), null);
			 socketFactory = sslContext.getSocketFactory();

		} catch (CertificateException e) {
			// Each checked failure is printed and rethrown, so no instance is cached and a later
			// call retries. The empty-folder Exception is not caught here and also reaches the
			// caller.
			System.out.println(httpsLogKey + " : CertificateException catch block :: " + e.getMessage());
			e.printStackTrace();
			throw e;
		} catch (KeyStoreException e) {
			System.out.println(httpsLogKey + " : KeyStoreException catch block :: " + e.getMessage());
			e.printStackTrace();
			throw e;
		} catch (KeyManagementException e) {
			System.out.println(httpsLogKey + " : KeyManagementException catch block :: " + e.getMessage());
			e.printStackTrace();
			throw e;
		} catch (NoSuchAlgorithmException e) {
			System.out.println(httpsLogKey + " : NoSuchAlgorithmException catch block :: " + e.getMessage());
			e.printStackTrace();
			throw e;
		} catch (IOException e) {
			System.out.println(httpsLogKey + " : IOException catch block :: " + e.getMessage());
			e.printStackTrace();
			throw e;
		}
	}

	public static SSLSocketFactory getSSLSocketFactory(Context context,
			HttpsURLConnection con) throws Exception {
		// Null arguments give null even when a factory is already cached.
		if (context == null || con == null)
			return null;

		if (_instance == null) {
			HttpsSSLSocketFactory instance = new HttpsSSLSocketFactory();
			instance.appContext = context.getApplicationContext();

			// Takes the certificates the server itself presents and trusts exactly those. When
			// none are obtained, the instance is dropped and null is returned, so the next call
			// tries again.
			Certificate[] certificates = instance.getHTTPSCertificates(con);
			if (certificates != null && certificates.length != 0) {
				instance.initCertificatesFromConnection(certificates);
			}
			if (instance.socketFactory == null)
				return null;
			_instance = instance;
		}

		return _instance.socketFactory;
	}

	public static SSLSocketFactory getSSLSocketFactory(Context context,
			Certificate[] certificates) throws Exception {
		if (context == null || certificates == null || certificates.length == 0)
			return null;

		if (_instance == null) {
			HttpsSSLSocketFactory instance = new HttpsSSLSocketFactory();
			instance.appContext = context.getApplicationContext();

			// A failure throws before the assignment, so nothing is cached.
			instance.initCertificatesFromConnection(certificates);
			_instance = instance;
		}

		return _instance.socketFactory;
	}

	public static SSLSocketFactory getSSLSocketFactoryFromResources(
			Context context) throws Exception {
		if (context == null)
			return null;

		if (_instance == null) {
			_instance = new HttpsSSLSocketFactory(context, true);
			// The constructor kept the context it was given; after a successful build it is
			// swapped for the application context, as the other getters store.
			_instance.appContext = context.getApplicationContext();
		}

		return _instance.socketFactory;
	}

	private Certificate[] getHTTPSCertificates(HttpURLConnection httpsConnection) {
		HttpsURLConnection connection = (HttpsURLConnection) httpsConnection;
		// Reading the input stream opens the connection and completes the handshake, which
		// getServerCertificates needs. An SSL, state or I/O failure is printed and gives null.
		try {
			// Connect to server
			connection.getInputStream();

			// Get certs from connection
			Certificate[] certs = connection.getServerCertificates();

			return certs;
		} catch (SSLPeerUnverifiedException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	public void initCertificatesFromConnection(Certificate[] certs)
			throws Exception {
		// Create a KeyStore containing our trusted CAs
		String keyStoreType = KeyStore.getDefaultType();
		KeyStore keyStore = KeyStore.getInstance(keyStoreType);
		keyStore.load(null, null);

		// Aliases are the package name plus the index, so three certificates give pkg_0, pkg_1 and
		// pkg_2; a fixed name is used when no context is set.
		String aliasName = appContext == null ? "Northwind"
				: appContext.getPackageName();

		// Read certificates from url connection and store them into keyStore
		// container
		for (int i = 0; i < certs.length; i++) {
			Certificate cert = certs[i];
			keyStore.setCertificateEntry(aliasName + "_" + i, cert);
		}

		// Create a TrustManager that trusts the CAs in our KeyStore
		String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
		TrustManagerFactory tmf = TrustManagerFactory
				.getInstance(tmfAlgorithm);
		tmf.init(keyStore);

		 SSLContext sslContext = SSLContext.getInstance("TLS");
		 sslContext.init(null, tmf.getTrustManagers(), null);
		socketFactory = sslContext.getSocketFactory();
	}
}
