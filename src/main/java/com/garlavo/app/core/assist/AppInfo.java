/*
 * Collects device and app details as an ordered list of name/value pairs, with every name taken
 * from localized strings. The constructor does all the work. It adds package version data first,
 * then fixed build, device and carrier values. Only when the "advInfo" setting parses true does it
 * also add location, raw location, device token and location-service state. The helper methods
 * read system services and mostly fall back to empty strings when data is missing or a call fails.
 */
package com.garlavo.app.core.assist;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;

import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.toolkit.util.DeviceUtil;
import com.garlavo.toolkit.util.ParseUtil;

import java.util.ArrayList;
import java.util.List;

public class AppInfo
{
    /**
     * Immutable name/value pair: both fields are set once in the constructor and only read
     * afterwards.
     */
    public static class AppInfoItem
    {
        private String name;
        private String value;


        public AppInfoItem(String name, String value)
        {
            this.name = name;
            this.value = value;
        }


        public String getName()
        {
            return this.name;
        }


        public String getValue()
        {
            return this.value;
        }
    }

    private Context context;
    private ArrayList<AppInfoItem> items;
    private String rawLocation = "";
    private String deviceToken = "";


    public AppInfo(Context context, String rawLocation, String deviceToken)
    {
        this.context = context;
        this.rawLocation = rawLocation;
        this.deviceToken = deviceToken;
        this.items = new ArrayList<AppInfoItem>();

        PackageManager manager = context.getPackageManager();
        // If the package lookup fails, only the two version rows are skipped and the remaining
        // rows are still added.
        try
        {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            // The numeric versionCode goes under the infoversion label, and the versionName string
            // goes under infobuildnumber.
            this.addItem(ConfigurationManager.NLConfigurations.NLLocalization
                    .getLocalizedString("nl.ui.infoversion"), String.valueOf(info.versionCode));
            this.addItem(ConfigurationManager.NLConfigurations.NLLocalization.getLocalizedString("nl.ui.infobuildnumber"), info.versionName);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }

        // A fixed literal, not a value read at runtime.
        this.addItem(ConfigurationManager.NLConfigurations.NLLocalization.getLocalizedString("nl.ui.infoplayerversion"),
                "7.0503  (17.10.13)");
        this.addItem(ConfigurationManager.NLConfigurations.NLLocalization.getLocalizedString("nl.ui.infodeviceid"),
                DeviceUtil.getDeviceId(context));
        this.addItem(ConfigurationManager.NLConfigurations.NLLocalization.getLocalizedString("nl.ui.infohardwaremodel"), Build.MODEL);
        this.addItem(ConfigurationManager.NLConfigurations.NLLocalization.getLocalizedString("nl.ui.infomanufacturer"), Build.MANUFACTURER);
        this.addItem(ConfigurationManager.NLConfigurations.NLLocalization.getLocalizedString("nl.ui.infosystemver"),
                "android_" + Build.VERSION.RELEASE);
        this.addItem(ConfigurationManager.NLConfigurations.NLLocalization.getLocalizedString("nl.ui.infocarrier"), this.getCarrierName(context));


        // The advanced rows appear only when the nl.app.info/advInfo setting parses as true.
        if (ParseUtil.parseBoolean(ConfigurationManager.NLConfigurations.getString("nl.app.info", "advInfo")))
        {
            this.addItem(ConfigurationManager.NLConfigurations.NLLocalization.getLocalizedString("nl.ui.infolocation"),
                    this.getLocation(context));
            this.addItem(ConfigurationManager.NLConfigurations.NLLocalization.getLocalizedString("nl.ui.inforlocation"),
                    this.rawLocation);
            this.addItem(ConfigurationManager.NLConfigurations.NLLocalization.getLocalizedString("nl.ui.infodevicetoken"),
                    this.deviceToken);

            // Only status 0 (an enabled provider other than passive alone) shows as true; statuses
            // 1 and 2 both show as false.
            boolean b = this.getLocationServiceStatus(context) == 0 ? true : false;
            this.addItem(ConfigurationManager.NLConfigurations.NLLocalization.getLocalizedString("nl.ui.infolocationservice"),
                    b ? ConfigurationManager.NLConfigurations.NLLocalization.getLocalizedString("nl.ui.true")
                            : ConfigurationManager.NLConfigurations.NLLocalization.getLocalizedString("nl.ui.false"));
        }
    }


    /**
     * Returns the internal list itself, so a caller's changes affect this object.
     */
    public List<AppInfoItem> getItems()
    {
        return items;
    }


    private String getCarrierName(Context context)
    {
        // A device without telephony can give a null service, which produces an empty carrier
        // name.
        TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null)
        {
            return telephonyManager.getNetworkOperatorName();
        }
        return "";
    }


    private String getLocation(Context context)
    {
        // Either fine or coarse permission is enough. With neither, the row is empty instead of
        // raising a SecurityException.
        if (ActivityCompat.checkSelfPermission(this.context,
                Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this.context,
                        Manifest.permission.ACCESS_COARSE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED)
        {
            return "";
        }
        try
        {
            LocationManager locationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
            // An empty Criteria lets any provider qualify, and passing false includes disabled
            // providers.
            String bestProvider = locationManager.getBestProvider(new Criteria(), false);
            Location l = locationManager.getLastKnownLocation(bestProvider);
            if (l == null)
            {
                // When there is no cached fix, the result is null rather than an empty string.
                return null;
            }
            String lat = String.valueOf(l.getLatitude());
            String lon = String.valueOf(l.getLongitude());
            int latIndex = lat.indexOf(".");
            int lonIndex = lon.indexOf(".");
            // Keeps at most four digits after the decimal point by cutting, not rounding. For
            // example, 51.507351 becomes 51.5073, while 51.5 stays as it is.
            if (latIndex > -1 && lat.length() > latIndex + 4)
            {
                lat = lat.substring(0, latIndex + 5);
            }
            if (latIndex > -1 && lon.length() > lonIndex + 4)
            {
                lon = lon.substring(0, lonIndex + 5);
            }
            return lat + ", " + lon;
        }
        catch (Exception e)
        {
            // Any failure, such as a null LocationManager or a null provider name, is logged and
            // shown as an empty value.
            e.printStackTrace();
            return "";
        }
    }


    private int getLocationServiceStatus(Context context)
    {
        LocationManager locationManager = null;
        // 2 is the default. It is returned when no provider is enabled, when the list is null or
        // when the lookup throws.
        int status = 2;
        try
        {
            locationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
            List<String> providerList = locationManager.getProviders(true);
            if (providerList != null)
            {
                int size = providerList.size();
                if (size > 0)
                {
                    // A single enabled provider named "passive" gives status 1. Any other
                    // non-empty list, for example gps plus passive, gives 0.
                    if ((size == 1 && providerList.contains("passive")) == false)
                    {
                        status = 0; // enabled.
                    }
                    else
                    {
                        status = 1; // only the passive provider.
                    }
                }
            }
        }
        catch (Exception localException)
        {
            localException.printStackTrace();
            status = 2;
        }
        return status;
    }


    private void addItem(String name, String value)
    {
        this.items.add(new AppInfoItem(name, value));
    }

}
