package com.garlavo.media.control.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.garlavo.media.control.MultiCDNBytes;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class MediaUtil {

    private MediaUtil() {
    }

    /**
     * Example: "com.garlavo.feitv/1.0 (Linux; Android 9; Pixel)".
     */
    public static String buildUserAgent(Context context) {
        String packageName = context.getPackageName();
        String version = "?";
        try {
            version = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // keep "?"
        }
        return packageName + "/" + version + " (Linux; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
    }

    /**
     * Asks a music player that plays in the background to pause.
     */
    public static void pauseMusicPlayer(Context context) {
        Intent intent = new Intent("com.android.music.musicservicecommand");
        intent.putExtra("command", "pause");
        context.sendBroadcast(intent);
    }

    /**
     * Reads "cdn=bytes" entries joined by ';', for example "a.example.com=500;b.example.com=300".
     * Entries that do not parse are skipped; null or empty text gives an empty array.
     */
    public static MultiCDNBytes[] parseCdnList(String text) {
        List<MultiCDNBytes> list = new ArrayList<>();
        if (!TextUtils.isEmpty(text)) {
            for (String entry : text.split(";")) {
                int separator = entry.lastIndexOf('=');
                if (separator <= 0) {
                    continue;
                }
                try {
                    long bytes = Long.parseLong(entry.substring(separator + 1).trim());
                    list.add(new MultiCDNBytes(entry.substring(0, separator).trim(), bytes));
                } catch (NumberFormatException e) {
                    // skipped
                }
            }
        }
        return list.toArray(new MultiCDNBytes[0]);
    }

    /**
     * The whole text with its line breaks as "\n"; null when it cannot be read. The stream is
     * closed.
     */
    public static String readStreamWithNewlines(InputStream in) {
        StringBuilder builder = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            for (String line; (line = reader.readLine()) != null; ) {
                builder.append(line).append('\n');
            }
        } catch (IOException e) {
            return null;
        }
        return builder.toString();
    }

    /**
     * The URL of the folder that holds a resource, with its trailing '/', for example
     * "http://host/path/" for "http://host/path/master.m3u8?token=1"; null for a URL that is not
     * http(s).
     */
    public static String getBaseUrl(String url) {
        if (url == null || !(url.startsWith("http://") || url.startsWith("https://"))) {
            return null;
        }
        int end = url.length();
        for (char c : new char[]{'?', '#'}) {
            int index = url.indexOf(c);
            if (index >= 0 && index < end) {
                end = index;
            }
        }
        int slash = url.lastIndexOf('/', end - 1);
        if (slash < url.indexOf("://") + 3) {
            return url.substring(0, end) + "/";
        }
        return url.substring(0, slash + 1);
    }

    /**
     * Blocking GET; the body as text, or null on failure.
     */
    public static String fetchUrlContent(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            if (connection.getResponseCode() >= 400) {
                return null;
            }
            return readStreamWithNewlines(connection.getInputStream());
        } catch (IOException e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
