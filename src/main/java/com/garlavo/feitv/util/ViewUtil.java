/*
 * Null-tolerant view helpers, plus data-binding adapters that layouts reach through the attribute
 * names in their @BindingAdapter annotations. The visibility helpers skip setVisibility when the
 * view already has the target state. The text adapters fetch localized strings from
 * ConfigurationManager. getEpgImageUrl fills a configured URL template by splitting a file name
 * into base name and suffix and adding a device-dependent size.
 */
package com.garlavo.feitv.util;

import android.content.Context;
import android.databinding.BindingAdapter;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlavo.android.nlwidgetkit.imageview.NLImageView;
import com.garlavo.app.core.application.manager.DeviceManager;
import com.garlavo.engine.application.manager.ConfigurationManager;

import java.util.Locale;

public class ViewUtil {
    public static int getDrawableResId(Context context, String resId) {
        // Looks up a drawable by name in the app's own package. A result of 0 means a null
        // context, an empty name, or no drawable with that name.
        return context != null && !TextUtils.isEmpty(resId) ? context.getResources().getIdentifier(resId, "drawable", context.getPackageName()) : 0;
    }

    public static void setViewVisible(View v, boolean visible) {
        if (v == null) return;

        // This helper switches only between VISIBLE and GONE; INVISIBLE is reachable only through
        // setViewVisibility.
        if (visible) {
            if (!(View.VISIBLE == v.getVisibility()))
                v.setVisibility(View.VISIBLE);
        } else if (!(View.GONE == v.getVisibility()))
            v.setVisibility(View.GONE);
    }

    public static void setViewVisibility(View v, int visibility) {
        if (v == null) return;

        if (!(visibility == v.getVisibility()))
            v.setVisibility(visibility);
    }

    public static void setViewClickListener(View v, View.OnClickListener onClickListener) {
        setViewClickListenerWithTag(v, null, onClickListener);
    }

    public static void setViewClickListenerWithTag(View v, Object tag, View.OnClickListener onClickListener) {
        if (v == null) return;
        // A null tag leaves any existing tag in place rather than clearing it.
        if (tag != null)
            v.setTag(tag);
        v.setOnClickListener(onClickListener);
    }

    public static void setTextSafe(TextView textView, CharSequence text) {
        if (textView == null) return;
        // Null text is shown as an empty string.
        textView.setText(text != null ? text : "");
    }

    @BindingAdapter("imageUrl")
    public static void bindImageUrl(NLImageView imageView, String imageUrl) {
        // A null URL returns early, leaving whatever image the view already shows.
        if (imageView == null || imageUrl == null)
            return;

        imageView.setImageUrl(imageUrl);
    }

    @BindingAdapter({"imageUrl", "disableCache"})
    public static void bindImageUrlWithFlag(NLImageView imageView, String imageUrl, boolean disableCache) {
        // With disableCache set, the image loads without the disk cache, with false passed as the
        // second argument.
        if(disableCache) imageView.loadImageWithoutDiskCache(imageUrl, false);
        else imageView.setImageUrl(imageUrl);
    }

    public static void setImageUri(NLImageView imageView, String imageUri) {
        if (imageView == null) return;

        imageView.setImageURI(imageUri);
    }

    public static void setImageDrawableSafe(ImageView imageView, Drawable drawable) {
        if (imageView == null) return;

        imageView.setImageDrawable(drawable);
    }

    @BindingAdapter("subscriptionText")
    /**
     *  if signed in, show "Subscribe Now" else show "SIGN IN" in subscription button
     */
    public static void bindSubscriptionText(TextView textView, boolean signed) {
        textView.setText(signed ?
                ConfigurationManager.NLConfigurations.NLLocalization.getLocalizedString("nl.p.subscription.subscribenow") :
                ConfigurationManager.NLConfigurations.NLLocalization.getLocalizedString("nl.p.subscription.signrequired"));
    }

    @BindingAdapter("upperCaseText")
    public static void bindUpperCaseText(TextView textView, String text) {
        // Locale.US keeps upper-casing independent of the device language.
        textView.setText(text.toUpperCase(Locale.US));
    }

    @BindingAdapter("paddedText")
    public static void bindPaddedText(TextView textView, String text) {
        // Adds one space on each side, so "LIVE" becomes " LIVE ".
        textView.setText(String.format(" %s ", text));
    }


    @BindingAdapter("localizedText")
    public static void bindLocalizedText(TextView textView, String json) {
        // The bound value is passed to getLocalizedString as its lookup key.
        textView.setText(ConfigurationManager.NLConfigurations.NLLocalization.getLocalizedString(json));
    }

    public static String getEpgImageUrl(String imgName) {
        if (imgName == null)
            return null;
        ConfigurationManager.ConfigurationParams params = new ConfigurationManager.ConfigurationParams();
        int length = imgName.length();
        // Any name containing ".jpg" or ".JPG" gets suffix jpg, and every other name gets png.
        // Both branches drop the last four characters, so "show.jpg" gives "show". A name shorter
        // than four characters makes substring throw.
        if (imgName.contains(".jpg") || imgName.contains(".JPG")) {
            params.setOverride("imgName", imgName.substring(0, length - 4));
            params.setOverride("imgSuffix", "jpg");
        } else {
            params.setOverride("imgName", imgName.substring(0, length - 4));
            params.setOverride("imgSuffix", "png");
        }
        // Tablets use the configured "bImg" size, and other devices use "sImg".
        params.setOverride("imgSize", DeviceManager.getInstance().isTablet() ? ConfigurationManager.NLConfigurations.getParamString("nl.image.path.epg", "bImg") : ConfigurationManager.NLConfigurations.getParamString("nl.image.path.epg", "sImg"));
        // The result is the "nl.image.path.epg" template filled with imgName, imgSuffix and
        // imgSize.
        return ConfigurationManager.NLConfigurations.getUrl("nl.image.path.epg", params);
    }
}
