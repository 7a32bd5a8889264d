/*
 * Builds image and download URLs from configuration path entries by passing named parameters to
 * NLConfigurations.getString. Those parameters are the image name, size, device name and suffix.
 * Empty identifiers yield null, and an empty device name falls back to the raw "deviceName"
 * configuration value.
 */
package com.garlavo.engine.ui.util;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.garlavo.engine.application.manager.ConfigurationManager.NLConfigurations;
import com.garlavo.engine.application.manager.ConfigurationManager.NLConfigurations.NLParams;

public class NLImages {
    public static String buildProgramImageUrl(String imgName, String size, String deviceName) {
        return buildImageUrl("nl.image.path.program", imgName, size, deviceName);
    }

    public static String buildImageUrl(String pathKey, String imgName, String size, String deviceName) {
        if (TextUtils.isEmpty(imgName)) {
            return null;
        }

        if (TextUtils.isEmpty(deviceName)) {
            //使用默认的 deviceName
            deviceName = NLConfigurations.getRawString("deviceName");
        }

        // The name that is sent has the configured regex removed, while the suffix is taken from
        // the uncleaned name.
        return NLConfigurations.getString(pathKey, NLParams
                        .createParams("imgName", cleanImageName(imgName))
                        .setOverride("deviceName", deviceName)
                        .setOverride("imgSize", size)
                        .setOverride("imgSuffix", getImageSuffix(imgName))
        );
    }

    /**
     * Takes the text after the last dot and defaults to "jpg": "poster.png" gives "png", while
     * "poster" and "poster." both give "jpg" because split drops trailing empty strings.
     */
    private static String getImageSuffix(@NonNull String imgName) {
        String[] temp = imgName.split("\\.");
        return temp.length < 2 ? "jpg" : temp[temp.length - 1];
    }

    private static String cleanImageName(String imgName) {
        // The pattern always comes from the program path entry, whatever pathKey the caller used;
        // an empty pattern leaves the name unchanged.
        String regex = NLConfigurations.getString("nl.image.path.program", "regex");
        if (!TextUtils.isEmpty(regex)) {
            imgName = imgName.replaceAll(regex, "");
        }

        return imgName;
    }

    public static String getDownloadImageUrl(String id) {
        if (TextUtils.isEmpty(id)) {
            return null;
        }
        return NLConfigurations.getString("nl.image.path.dl", NLParams
                        .createParams("id", id)
        );
    }

    /**
     * 获取频道图片地址
     */
    public static String getCategoryImageUrl(String cid, String imageSize, String deviceName) {
        // Unlike buildImageUrl, no image name or suffix is sent, only the cid, device name and
        // size.
        if (TextUtils.isEmpty(cid)) {
            return null;
        }

        if (TextUtils.isEmpty(deviceName)) {
            //使用默认的 deviceName
            deviceName = NLConfigurations.getRawString("deviceName");
        }

        return NLConfigurations.getString("nl.image.path.category", NLParams
                        .createParams("cid", cid)
                        .setOverride("deviceName", deviceName)
                        .setOverride("imgSize", imageSize)
        );
    }

}
