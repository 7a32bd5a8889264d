// Stand-in for the helpers of the native player engine (com.garlavo.media.core), which the source
// tree leaves out: HTTP requests (with the CA certificates given to NeuPlayer.initHttps trusted
// beside the platform's), text and pixel conversions.
package com.garlavo.media.core;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public final class Util {

    private static SSLSocketFactory sslSocketFactory;

    private Util() {
    }

    /** An HTTP answer with a status of 400 or more. */
    static final class HttpStatusException extends IOException {
        final int status;

        HttpStatusException(int status, String url) {
            super("HTTP " + status + ": " + url);
            this.status = status;
        }
    }

    /** POSTs data (none when null); null on failure, with the reason appended to error. */
    public static byte[] executePost(String url, byte[] data, Map<String, String> headers, StringBuilder error) {
        try {
            return request("POST", url, data != null ? data : new byte[0], headers, null, 0, 0);
        } catch (IOException e) {
            if (error != null) {
                error.append(e.getMessage());
            }
            return null;
        }
    }

    static byte[] request(String method, String url, byte[] body, Map<String, String> headers,
                          CookieManager cookies, int connectTimeout, int readTimeout) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            SSLSocketFactory factory = sslSocketFactory;
            if (factory != null && connection instanceof HttpsURLConnection) {
                ((HttpsURLConnection) connection).setSSLSocketFactory(factory);
            }
            connection.setRequestMethod(method);
            connection.setConnectTimeout(connectTimeout);
            connection.setReadTimeout(readTimeout);
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            URI uri = URI.create(url);
            if (cookies != null) {
                for (Map.Entry<String, List<String>> header : cookies.get(uri, Collections.<String, List<String>>emptyMap()).entrySet()) {
                    for (String value : header.getValue()) {
                        connection.addRequestProperty(header.getKey(), value);
                    }
                }
            }
            if (body != null) {
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
            }
            int status = connection.getResponseCode();
            if (cookies != null) {
                cookies.put(uri, connection.getHeaderFields());
            }
            if (status >= 400) {
                throw new HttpStatusException(status, url);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
                return out.toByteArray();
            }
        } finally {
            connection.disconnect();
        }
    }

    /** HTTPS servers are trusted when the platform or one of these certificates vouches for them. */
    static void setTrustedCertificates(InputStream in) throws IOException, GeneralSecurityException {
        KeyStore store = KeyStore.getInstance(KeyStore.getDefaultType());
        store.load(null, null);
        int i = 0;
        for (java.security.cert.Certificate certificate : CertificateFactory.getInstance("X.509").generateCertificates(in)) {
            store.setCertificateEntry("ca" + i++, certificate);
        }
        final X509TrustManager platform = trustManager(null);
        final X509TrustManager own = trustManager(store);
        X509TrustManager both = new X509TrustManager() {
            @Override
            public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                platform.checkClientTrusted(chain, authType);
            }

            @Override
            public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                try {
                    platform.checkServerTrusted(chain, authType);
                } catch (CertificateException e) {
                    own.checkServerTrusted(chain, authType);
                }
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                List<X509Certificate> issuers = new ArrayList<>();
                Collections.addAll(issuers, platform.getAcceptedIssuers());
                Collections.addAll(issuers, own.getAcceptedIssuers());
                return issuers.toArray(new X509Certificate[0]);
            }
        };
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, new TrustManager[]{both}, null);
        sslSocketFactory = context.getSocketFactory();
    }

    private static X509TrustManager trustManager(KeyStore store) throws GeneralSecurityException {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init(store);
        for (TrustManager manager : factory.getTrustManagers()) {
            if (manager instanceof X509TrustManager) {
                return (X509TrustManager) manager;
            }
        }
        throw new GeneralSecurityException("No X509TrustManager");
    }

    /** A local (file) MPEG-DASH manifest, as left by an offline download. */
    public static boolean isOfflineDASHDataSource(String dataSource) {
        if (dataSource == null) {
            return false;
        }
        String path = dataSource.toLowerCase();
        return (path.startsWith("file:") || path.startsWith("/")) && path.endsWith(".mpd");
    }

    /** -1 when the text is not a number. */
    public static int String2int(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException | NullPointerException e) {
            return -1;
        }
    }

    public static void convertRGBA2ARGB(int width, int height, byte[] rgba, int[] argb) {
        for (int i = 0, count = Math.min(width * height, Math.min(argb.length, rgba.length / 4)); i < count; i++) {
            int r = rgba[4 * i] & 0xff, g = rgba[4 * i + 1] & 0xff, b = rgba[4 * i + 2] & 0xff, a = rgba[4 * i + 3] & 0xff;
            argb[i] = (a << 24) | (r << 16) | (g << 8) | b;
        }
    }

    public static String byteArray2String(byte[] data, int length) {
        return new String(data, 0, Math.min(length, data.length), StandardCharsets.UTF_8);
    }
}
