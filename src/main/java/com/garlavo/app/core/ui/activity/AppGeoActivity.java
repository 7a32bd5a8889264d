/*
 * Shows a screen telling the user the app failed a location check: a localized message, the
 * detected city, state and country, and a map image of that place. createIntent stores a
 * serialized NLSFailedgeoInfo under the same extra key that showGeoInfo later reads, so callers
 * should build the intent through it. performCreate applies the screen orientation, inflates the
 * layout, sets up the toolbar and then calls showGeoInfo. showGeoInfo fills the message view and
 * passes the map URL it builds from a configuration template to loadMapImage, which gives the
 * image to Fresco through the map view's controller.
 */
package com.garlavo.app.core.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.garlavo.app.core.R;
import com.garlavo.app.core.application.manager.DeviceManager;
import com.garlavo.app.core.ui.widget.NLImageView;
import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.engine.ui.activity.BaseActionBarActivity;
import com.garlavo.services.bean.NLSFailedgeoInfo;

import java.net.URLEncoder;

public class AppGeoActivity extends BaseActionBarActivity
{
    private TextView messageView;
    private NLImageView mapView;

    /**
     * The extra key must match the one read in showGeoInfo; if geoInfo is null, the screen shows
     * only the base message and no map.
     */
    public static Intent createIntent(Context context, NLSFailedgeoInfo geoInfo)
    {
        Intent intent = new Intent(context, AppGeoActivity.class);
        intent.putExtra("com.garlavo.app.core.ui.activity.EXTRAS_APP_GEO_INFO", geoInfo);
        return intent;
    }

    @Override
    public void performCreate(Bundle savedInstanceState)
    {
        super.performCreate(savedInstanceState);
        DeviceManager.getInstance().applyScreenOrientation(this);
        // The layout must be set before any findViewById call below, or the lookups return null.
        setContentView(R.layout.activity_appgeo);

        Toolbar toolbar = (Toolbar) findViewById(R.id.app_geo_toolbar);
        // View.setElevation exists only from API 21, so older devices skip it and get no toolbar
        // shadow from this call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            toolbar.setElevation(getResources().getDimension(R.dimen.app_bars_elevation));
        }
        setSupportActionBar(toolbar);

        showGeoInfo();
    }

    private void showGeoInfo()
    {
        messageView = (TextView) findViewById(R.id.geo_message);
        mapView = (NLImageView) findViewById(R.id.geo_map);

        // Starts with the localized failure text; the location line is appended below only when
        // geo info is present.
        StringBuilder sb = new StringBuilder(ConfigurationManager.NLConfigurations.NLLocalization.getLocalizedString("nl.message.failedgeo"));

        NLSFailedgeoInfo geoInfo = (NLSFailedgeoInfo) getIntent().getSerializableExtra("com.garlavo.app.core.ui.activity.EXTRAS_APP_GEO_INFO");

        if (geoInfo != null)
        {
            // For example, a city of Austin, a state of TX and a country of US append a new line
            // reading "Austin, TX, US" to the base message.
            sb.append("\n");
            sb.append(geoInfo.getCity());
            sb.append(", ");
            sb.append(geoInfo.getState());
            sb.append(", ");
            sb.append(geoInfo.getCountry());

            // map image of the blocked location
            String imageURL = ConfigurationManager.NLConfigurations.getString("nl.service.app.blackout",
                    ConfigurationManager.NLConfigurations.NLParams.createParams("city", URLEncoder.encode(TextUtils.isEmpty(geoInfo.getCity()) ? "" : geoInfo.getCity()))
                            .setOverride("state", URLEncoder.encode(TextUtils.isEmpty(geoInfo.getState()) ? "" : geoInfo.getState()))
                            .setOverride("countryName", URLEncoder.encode(TextUtils.isEmpty(geoInfo.getCountryName()) ? "" : geoInfo.getCountryName())));

            // The URL comes from the "nl.service.app.blackout" template, filled with the
            // URL-encoded city, state and country name; empty values are replaced by "" so encode
            // never receives null.
            loadMapImage(imageURL);
        }


        // The message is set whether or not geo info was found.
        messageView.setText(sb.toString());
        // Clears the builder once toString has copied its text into the view.
        sb.setLength(0);
    }

    private void loadMapImage(String imageURL)
    {
        // A null URL leaves the map view without an image.
        if (imageURL != null)
        {
            // Progressive rendering lets a progressive JPEG appear in stages while it downloads.
            ImageRequest request = ImageRequestBuilder
                    .newBuilderWithSource(Uri.parse(imageURL))
                    .setProgressiveRenderingEnabled(true)
                    .build();

            // Passing the view's current controller lets Fresco reuse it instead of building a new
            // one from scratch.
            AbstractDraweeController ctrl = Fresco.newDraweeControllerBuilder()
                    .setImageRequest(request)
                    .setOldController(mapView.getController())
                    .build();

            mapView.setController(ctrl);
        }
    }

}
