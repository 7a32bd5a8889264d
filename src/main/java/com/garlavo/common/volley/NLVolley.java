/*
 * Builds one process-wide Volley request queue backed by OkHttp and exposes it through static
 * accessors. initialize or initWithClient must run before getRequestQueue or getCache, which
 * otherwise throw; each later initialization stops the previous queue and replaces the singleton.
 * The default client has 15-second timeouts, a User-Agent network interceptor, a cookie jar over a
 * CookieManager that is also installed as the JVM default CookieHandler, optional TLS setup, and
 * the interceptors registered with NLInterceptorManager. Requests flow from the RequestQueue
 * through NLVolleyNetwork and OkHttpStack into that client, with responses cached on disk.
 */
package com.garlavo.common.volley;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.android.volley.Cache;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.ImageLoader;
import com.garlavo.common.volley.toolbox.NLInterceptorManager;
import com.garlavo.common.volley.toolbox.OkHttpStack;

import java.io.IOException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Interceptor;
import okhttp3.JavaNetCookieJar;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class NLVolley {

    /**
     * Holds the current queue and image loader; the static cache and httpClient fields are
     * overwritten by each createRequestQueue call.
     */
    private static NLVolley instance;
    private static NLExceptionTracker exceptionTracker;
    private static OkHttpClient httpClient;
    private static CookieManager cookieManager;
    private static Cache cache;
    private RequestQueue requestQueue;
    private ImageLoader imageLoader;

    /**
     * Fixes the number of network dispatcher threads at 5.
     */
    public static void initialize(Context context, String userAgent, boolean trustAllCertificates) {
        initWithUserAgent(context, 5, userAgent, trustAllCertificates);
    }

    private static void initWithUserAgent(Context context, int treadPoolSize,
                                          String userAgent, boolean trustAllCertificates) {
        OkHttpClient client = newClientBuilder(userAgent, trustAllCertificates).build();
        initWithClient(context, treadPoolSize, client);
    }

    /**
     * The client is used as given, so it has cookie and User-Agent handling only if it was built
     * through newClientBuilder or buildClientBuilder.
     */
    public static void initWithClient(Context context, int threadPoolSize, OkHttpClient client) {
        setInstance(context, createRequestQueue(context, threadPoolSize, client));
    }

    /**
     * The old queue is stopped so its dispatcher threads end; requests still waiting in it are not
     * moved to the new queue. The application context is kept so that the singleton does not hold
     * on to the caller's context.
     */
    private static void setInstance(Context ctx, RequestQueue queue) {
        if (instance != null) {
            instance.requestQueue.stop();
        }
        instance = new NLVolley(ctx.getApplicationContext(), queue);
    }

    public static RequestQueue getRequestQueue() {
        ensureInitialized();

        return instance.requestQueue;
    }

    /**
     * Returns the disk cache created by the most recent initialization.
     */
    public static Cache getCache() {
        ensureInitialized();

        return cache;
    }

    public static NLExceptionTracker getExceptionTracker() {
        return exceptionTracker;
    }

    /**
     * Reads the registered interceptors at call time, so interceptors registered afterwards are
     * not part of this builder.
     */
    public static OkHttpClient.Builder newClientBuilder(String userAgent, boolean trustAllCertificates) {
        Map<String, Interceptor> interceptors = getInterceptors();

        return buildClientBuilder(userAgent, trustAllCertificates, interceptors);
    }

    private static Map<String, Interceptor> getInterceptors() {
        return NLInterceptorManager.getInterceptors();
    }

    /**
     * Each call creates a new CookieManager, replaces the static field and the JVM default
     * handler, so cookies held by an earlier manager are not visible to the new client. The
     * User-Agent interceptor is added as a network interceptor, which runs after the application
     * interceptors added below, so its header overrides any User-Agent they set.
     */
    public static OkHttpClient.Builder buildClientBuilder(String userAgent, boolean trustAllCertificates,
                                                          Map<String, Interceptor> interceptors) {
        cookieManager = new CookieManager(null, CookiePolicy.ACCEPT_ALL);
        CookieHandler.setDefault(cookieManager);
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder()
                .connectTimeout(15000, TimeUnit.MILLISECONDS)
                .readTimeout(15000, TimeUnit.MILLISECONDS)
                .writeTimeout(15000, TimeUnit.MILLISECONDS)
                .addNetworkInterceptor(new UserAgentInterceptor(userAgent))
                .cookieJar(new JavaNetCookieJar(cookieManager));

        if (trustAllCertificates) {
            allowAllHostnames(clientBuilder);
            X509TrustManager trustAllManager = createTrustAllManager();
            clientBuilder.sslSocketFactory(createSocketFactory(trustAllManager), trustAllManager);
        } else if (Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.JELLY_BEAN &&
                Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP_MR1) {
            // TLS 1.1/1.2 has to be enabled explicitly here; certificates are still verified.
            X509TrustManager systemManager = getSystemTrustManager();
            // If no system trust manager is found, the builder keeps OkHttp's default socket
            // factory.
            if (systemManager != null) {
                clientBuilder.sslSocketFactory(createSocketFactory(systemManager), systemManager);
            }
        }

        // Map keys are ignored and null values are skipped; interceptors are added in the map's
        // iteration order, which decides the order they run in.
        if (interceptors != null && !interceptors.isEmpty()) {
            for (Map.Entry<String, Interceptor> entry : interceptors.entrySet()) {
                if (entry.getValue() != null) {
                    clientBuilder.addInterceptor(entry.getValue());
                }
            }
        }

        return clientBuilder;
    }

    /**
     * Gives uninitialized use a message instead of failing later on a null instance.
     */
    private static void ensureInitialized() {
        if (instance == null) {
            throw new NullPointerException("Must call init().");
        }
    }

    private static RequestQueue createRequestQueue(Context context,
                                                   int threadPoolSize,
                                                   OkHttpClient client) {
        // 50 * 1024 * 1024 = 52,428,800 bytes in the app's cache directory.
        cache = new DiskBasedCache(context.getCacheDir(), 50 * 1024 * 1024);
        NLVolley.httpClient = client;
        NLVolleyNetwork network = new NLVolleyNetwork(new OkHttpStack(NLVolley.httpClient));
        RequestQueue queue = new RequestQueue(cache, network, threadPoolSize);
        // Starting the queue launches its cache dispatcher and threadPoolSize network dispatchers;
        // requests added before this would not be processed.
        queue.start();

        return queue;
    }

    private static void allowAllHostnames(OkHttpClient.Builder clientBuilder) {
        clientBuilder.hostnameVerifier(new HostnameVerifier() {
            @Override
            @SuppressLint("BadHostnameVerifier")
            public boolean verify(String s, SSLSession sslSession) {
                return true;
            }
        });
    }

    private static X509TrustManager createTrustAllManager() {
        return new X509TrustManager() {

            @Override
            @SuppressLint("TrustAllX509TrustManager")
            public void checkClientTrusted(X509Certificate[] x509Certificates, String s) { }

            @Override
            @SuppressLint("TrustAllX509TrustManager")
            public void checkServerTrusted(X509Certificate[] x509Certificates, String s) { }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                return new X509Certificate[0];
            }
        };
    }

    /**
     * Initializing with a null KeyStore loads the platform's default certificate store; the first
     * X509TrustManager found is used. Returns null when the algorithm or key store cannot be
     * loaded.
     */
    private static X509TrustManager getSystemTrustManager() {
        try {
            TrustManagerFactory factory =
                    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * The version check matches API levels 17 to 21, the same range used in buildClientBuilder. If
     * the TLS context cannot be created, it falls back to the platform default socket factory.
     */
    private static SSLSocketFactory createSocketFactory(X509TrustManager trustManager) {
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[]{trustManager}, new SecureRandom());
            if (Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.JELLY_BEAN &&
                    Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP_MR1) {
                return new Tls12SocketFactory(sslContext.getSocketFactory());
            }
            return sslContext.getSocketFactory();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }

        return (SSLSocketFactory) SSLSocketFactory.getDefault();
    }

    /**
     * Each instance builds a fresh bitmap cache sized from the display, so cached images do not
     * carry over after reinitialization.
     */
    private NLVolley(Context context, RequestQueue requestQueue) {
        this.requestQueue = requestQueue;

        LruBitmapCache bitmapCache = new LruBitmapCache(context);
        imageLoader = new ImageLoader(this.requestQueue, bitmapCache);
    }

    private static class UserAgentInterceptor implements Interceptor {

        private String userAgent;

        /**
         * Uses the system "http.agent" property when the given user agent is null or empty.
         */
        UserAgentInterceptor(String userAgent) {
            this.userAgent = System.getProperty("http.agent");
            if (!TextUtils.isEmpty(userAgent)) {
                this.userAgent = userAgent;
            }
        }

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request originalRequest = chain.request();
            Request requestWithUserAgent = originalRequest.newBuilder().header("User-Agent",
                    sanitizeUserAgent(userAgent)).build();

            return chain.proceed(requestWithUserAgent);
        }

        /**
         * Replaces control and non-ASCII characters with their hex code, e.g. "[0x7f]".
         */
        private String sanitizeUserAgent(String userAgent) {
            char invalidChar = findInvalidChar(userAgent);

            if (invalidChar != 0) {
                return sanitizeUserAgent(userAgent
                        .replace(String.valueOf(invalidChar),
                                "[0x" + Integer.toHexString(invalidChar) + "]"));
            } else {
                return userAgent;
            }
        }

        /**
         * Allows tab and the printable ASCII range 0x20 to 0x7e; since && binds tighter than ||,
         * the tab exception applies only to the control-character range. The value 0 means nothing
         * was found.
         */
        private char findInvalidChar(String userAgent) {

            if (TextUtils.isEmpty(userAgent)) return 0;

            int length = userAgent.length();

            for (int i = 0; i < length; i++) {
                char c = userAgent.charAt(i);

                if (c <= '\u001f' && c != '\t' || c >= '\u007f') {
                    return c;
                }
            }

            return 0;
        }
    }
}
