/*
 * Builds the app's service configuration and returns it paired with an error message. With an
 * empty appKey it parses a bundled asset file without decryption. Otherwise it decrypts the appKey
 * into JSON, derives a decryption key from its appId, and fetches the configuration from its
 * configUrl, following the addresses that ChannelResolver works out. IO and JSON exceptions are
 * caught and turned into a negative code and text on the message, and in those cases the
 * configuration half of the pair is null.
 */
package com.garlavo.services.manager;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.garlavo.services.util.NLSUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

class ConfigLoader {

    /**
     * Codes set here: -1 when the asset parses to no settings, and -3 for read or JSON errors in
     * the asset or a JSON error in the fetched text. -4 means the appKey cannot be decoded or has
     * no configUrl, and -5 means the fetch yields nothing or throws an IOException.
     */
    public static Pair<NLSClientErrorMessage, NLSConfiguration> loadConfiguration(Context context, HurlHandler handler, String appKey) {
        ConfigParser parser = new ConfigParser();
        NLSClientErrorMessage message = new NLSClientErrorMessage();
        NLSConfiguration configuration = null;
        if (TextUtils.isEmpty(appKey)) {
            try {
                // A null appId makes ConfigParser.decryptConfig return the asset text unchanged,
                // so the asset must hold plain JSON.
                configuration = readAssetConfiguration(context, parser, null);
                if (configuration == null) {
                    message.setCode(-1);
                    message.setMessage(" Parse Config Error ");
                }
            } catch (IOException e) {
                e.printStackTrace();
                message.setCode(-3);
                message.setMessage(" Parse Error " + (e.getMessage() != null ? ": " + e.getMessage() : ""));
            } catch (JSONException e) {
                e.printStackTrace();
                message.setCode(-3);
                message.setMessage(" Parse Config Error " + (e.getMessage() != null ? ": " + e.getMessage() : ""));
            }
        } else {
            JSONObject jsonObject = parseAppKey(appKey);
            String appId = null, url = null;
            if (jsonObject != null) {
                // optString gives an empty string for a missing key, so a missing appId leaves
                // appId null and the fetched text is then not decrypted.
                if (!TextUtils.isEmpty(jsonObject.optString("appId"))) {
                    appId = buildAppId(jsonObject.optString("appId"));
                }
                if (!TextUtils.isEmpty(jsonObject.optString("configUrl"))) {
                    url = jsonObject.optString("configUrl");
                }
            } else {
                // url stays null on this path, so the else branch below also runs and replaces
                // this message, keeping code -4.
                message.setCode(-4);
                message.setMessage(" Parse AppKey Error ");
            }
            if (!TextUtils.isEmpty(url)) {
                try {
                    configuration = fetchConfiguration(context, parser, handler, appId, url);
                    if (configuration == null) {
                        message.setCode(-5);
                        message.setMessage(" NetWork Error ");
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    message.setCode(-5);
                    message.setMessage(" NetWork Error " + (e.getMessage() != null ? ": " + e.getMessage() : ""));
                } catch (JSONException e) {
                    e.printStackTrace();
                    message.setCode(-3);
                    message.setMessage(" Parse Config Error " + (e.getMessage() != null ? ": " + e.getMessage() : ""));
                }
            } else {
                message.setCode(-4);
                message.setMessage(" Parse AppKey error ");
            }

        }
        return new Pair<>(message, configuration);
    }

    private static NLSConfiguration readAssetConfiguration(Context context, ConfigParser parser, String appId) throws IOException, JSONException {
        StringBuilder builder = new StringBuilder();
        // Lines are joined without separators, so line breaks in the asset are dropped before
        // parsing.
        InputStream is = context.getAssets().open("NLServiceConfig.nmc");
        BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
        String line = reader.readLine();
        while (line != null) {
            builder.append(line);
            line = reader.readLine();
        }
        reader.close();
        return parser.parseConfiguration(builder.toString(), appId);
    }

    private static JSONObject parseAppKey(String appKey) {
        if (TextUtils.isEmpty(appKey))
            return null;
        // The appKey is Base64 text decrypted with the fixed KEY_APP. decryptPayload yields an
        // empty string for a payload it cannot decode, and that is reported as null here.
        String body = ConfigParser.decryptPayload(ConfigParser.KEY_APP, appKey);
        if (TextUtils.isEmpty(body))
            return null;
        try {
            return new JSONObject(body);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    //远程获取配置文件
    private static NLSConfiguration fetchConfiguration(Context context, ConfigParser parser, HurlHandler hurlHandler, String appId, String url) throws IOException, JSONException {
        // Starts from the configUrl, with the app's version code as the channel number. Each
        // parsed configuration is handed back to the resolver, which works out the next address
        // from it. The loop stops when the resolver reports failure or a response parses to
        // nothing. The result is the last parse, so a null parse after a good one still returns
        // null, and a resolver that fails at once also gives null (code -5).
        ChannelResolver resolver = new ChannelResolver(url);
        resolver.withChannelNumber(NLSUtil.getVersionCode(context));
        NLSConfiguration configuration = null;
        while (!resolver.isFailed()) {
            configuration = parser.parseConfiguration(hurlHandler.request(resolver.getResult(), null), appId);
            if (configuration == null) {
                break;
            }
            if (configuration.settings == null) {
                break;
            }
            resolver.withConfiguration(configuration);
            resolver.resolve();
        }
        return configuration;
    }

    private static String buildAppId(String appKey) {
        // Upper-cases with Locale.US so the result does not depend on the device locale (the
        // Turkish dotless i, for example). It then appends the padding constant and keeps the
        // first 16 characters, so a 20-character id is cut to 16.
        return (appKey.toUpperCase(Locale.US) + "<KEY_PADDING>").substring(0, 16);
    }

}
