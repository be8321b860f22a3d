/*
 * Builds a TLS socket factory for the Apache HTTP client that presents client keys from one
 * keystore and checks servers against a truststore. The constructor passes the truststore to the
 * parent, then initialises its own SSLContext from key and trust manager factories. Both
 * createSocket overrides take their sockets from that context's factory, so connections made
 * through them use these managers.
 */
package com.ag.common.net;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class TelterioSSLSocketFactory extends SSLSocketFactory {
	
	private static final String CLIENT_AGREEMENT = "TLS";
    private static final String CLIENT_KEY_MANAGER = "X509";
    private static final String CLIENT_TRUST_MANAGER = "X509";
	/**
	 * Used to recover the private keys held in the keystore passed to the constructor.
	 */
	private static final String CLIENT_KEY_PASSWORD = "KEYSTORE_PASSWORD_PLACEHOLDER";
	
    /**
     * Field initialisers run after super(truststore) and before the constructor body, so this
     * context already exists when the body initialises it; getInstance can throw
     * NoSuchAlgorithmException, which the constructor declares.
     */
    SSLContext context = SSLContext.getInstance(CLIENT_AGREEMENT);  
  
    public TelterioSSLSocketFactory(KeyStore truststore, KeyStore keystore)  
    throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException, CertificateException, IOException {  
        super(truststore);  
        
        KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(CLIENT_KEY_MANAGER);
        keyManagerFactory.init(keystore, CLIENT_KEY_PASSWORD.toCharArray());
        
        TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(CLIENT_TRUST_MANAGER);
        trustManagerFactory.init(truststore);
  
        // A null SecureRandom lets the provider choose its default source of randomness.
        context.init(keyManagerFactory.getKeyManagers(), trustManagerFactory.getTrustManagers(), null); 
        
    }  
    
    X509TrustManager tm = new X509TrustManager() {   
    	@Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {   
        }  
        
        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {   
        }  
        
        @Override
        public X509Certificate[] getAcceptedIssuers() {   
            return null;   
        }  
    }; 
    
    
    /**
     * Layers TLS over an already connected socket using this class's context; autoClose decides
     * whether closing the TLS socket also closes the underlying one.
     */
    @Override 
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException, UnknownHostException {   
        return context.getSocketFactory().createSocket(socket, host, port, autoClose);   
    }   
       
    /**
     * Returns an unconnected socket from the same context, which the caller then connects.
     */
    @Override 
    public Socket createSocket() throws IOException {   
        return context.getSocketFactory().createSocket();   
    }  

}
