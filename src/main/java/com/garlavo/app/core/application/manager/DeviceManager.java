/*
 * Classifies the device as phone, tablet or television and fixes activity orientation to match. It
 * records the device model and serial at startup and publishes a bucketed timestamp as a
 * configuration override. The timestamp first comes from the local clock at initialization. After
 * each dynamic configuration change it is taken from APIManager's server clock and reposted on the
 * handler at the configured interval.
 */
package com.garlavo.app.core.application.manager;

import android.app.Activity;
import android.app.Application;
import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;

import com.garlavo.engine.application.BaseManager;
import com.garlavo.engine.application.data.DynamicConfiguration;
import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.toolkit.util.DeviceUtil;
import com.garlavo.toolkit.util.ParseUtil;

import java.util.Calendar;

public class DeviceManager extends BaseManager {

    /**
     * Smallest width in dp at or above which a non-TV device counts as a tablet; replaced from
     * config at initialization.
     */
    private int tabletThresholdDp = 640;
    private int smallestScreenWidthDp;

    private String deviceModel;
    private String deviceSerial;

    private Handler handler = new Handler();

    /**
     * Divisor for the timestamp bucket and also the repost delay passed to the handler; the config
     * default is 10.
     */
    private int timeSyncInterval = 10;
    private final Runnable timeSyncTask = new Runnable() {
        @Override
        public void run() {
            saveTimestamp(APIManager.getInstance().getServerTime().getTime());
            handler.postDelayed(this, timeSyncInterval);
        }
    };

    public static DeviceManager getInstance() {
        return (DeviceManager) NLManagers.getManager("lib.manager.device");
    }

    @Override
    protected void onInitialize(Application application) {
        super.onInitialize(application);

        // Both values are read once here; later changes to the config or the screen do not update
        // them.
        tabletThresholdDp = getTabletThreshold();
        smallestScreenWidthDp = getSmallestScreenWidthDp();

        deviceModel = DeviceUtil.getDeviceModel(application);
        deviceSerial = DeviceUtil.getDeviceSerial(application);

        // The local clock is used at startup, before any server time has arrived.
        saveTimestamp(Calendar.getInstance().getTimeInMillis());
    }

    @Override
    protected void onPostInitialize(Application application) {
        super.onPostInitialize(application);

        ConfigurationManager.getInstance().addDynamicConfigurationListener(new ConfigurationManager.OnDynamicConfigurationChangedListener() {
            @Override
            public void onDynamicConfigurationChanged(ConfigurationManager manager, DynamicConfiguration dynamicConfiguration, boolean fromCache) {
                // The interval is refreshed first; then any pending run is removed and the task
                // runs at once, so only one repost chain stays active.
                timeSyncInterval = getTimeSyncInterval();
                handler.removeCallbacks(timeSyncTask);
                timeSyncTask.run();
            }
        });
    }

    // Publishes the time in seconds, bucketed by the configured interval.
    private void saveTimestamp(long timestamp) {
        // For example, 25,000 ms with interval 10 gives 25,000/1000 = 25 s, then 25/10 = 2;
        // integer division floors, so every time within the same 10-second window gives the same
        // value.
        ConfigurationManager.NLConfigurations.putOverride("timestamp", String.valueOf((timestamp/1000L/timeSyncInterval)));
    }

    private int getTimeSyncInterval() {
        return ParseUtil.parseInt(ConfigurationManager.NLConfigurations.getString("nl.service.interval", "timestamp"), 10);
    }

    private int getTabletThreshold() {
        return ParseUtil.parseInt(ConfigurationManager.NLConfigurations.getRawString("tabletSmallestScreenWidthDp"), 640);
    }

    public int getSmallestScreenWidthDp() {
        return getApplication().getResources().getConfiguration().smallestScreenWidthDp;
    }

    /**
     * For example, a smallest width of 411 dp against a threshold of 640 is a phone, while 800 dp
     * is a tablet.
     */
    public boolean isPhone() {
        return !isTelevision() && smallestScreenWidthDp < tabletThresholdDp;
    }

    public boolean isTablet() {
        return !isTelevision() && !isPhone();
    }

    public boolean isTelevision() {
        return ((UiModeManager)(getApplication().getSystemService(Context.UI_MODE_SERVICE))).getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public String getDeviceSerial() {
        return deviceSerial;
    }

    /**
     * Tablets and televisions both get sensor landscape, because isPhone is false for both.
     */
    public void applyScreenOrientation(Activity activity) {
        if (isPhone()) {
            activity.setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            activity.setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
    }

}
