/*
 * Holds the data provider and guards its use: initDataProvider must run before readData or
 * writeData, which otherwise log an error and drop the request without calling the listener.
 * Subclasses supply the database name and version, which pick the preference file and decide
 * whether stored data is cleared.
 */
package com.garlavo.notification.impl;

import android.content.Context;

import com.garlavo.notification.dp.IDataProvider;
import com.garlavo.notification.dp.SharedPreferencesDataProvider;
import com.garlavo.notification.utils.ILog;
import com.garlavo.notification.utils.NotificationLogger;

import java.io.Serializable;

public abstract class SerializableNotificationBase {

    private static ILog logger;

    private IDataProvider dataProvider;

    private static ILog getLogger() {
        if (logger == null) {
            logger = new NotificationLogger("NotificationImplBase");
        }
        return logger;
    }

    protected SerializableNotificationBase() {
    }

    protected void initDataProvider(Context context) {
        // Passing true makes the provider compare versions at once and clear stored data on a
        // mismatch; calling this again replaces the earlier provider.
        this.dataProvider = new SharedPreferencesDataProvider(context
                , getDatabaseName(), getDatabaseVersion(), true);
    }

    protected void readData(final IDataProvider.OnDataReadListener listener) {
        if (this.dataProvider == null) {
            getLogger().error("the data provider is NULL !!!!!!!!!!!!!!!");
            return;
        }
        this.dataProvider.readData(listener);
    }

    protected void writeData(final Serializable serializable, final IDataProvider.OnDataWriteListener listener) {
        if (this.dataProvider == null) {
            getLogger().error("the data provider is NULL !!!!!!!!!!!!!!!");
            return;
        }
        this.dataProvider.writeData(serializable, listener);
    }

    /**
     * @return 返回数据库名称
     */
    protected abstract String getDatabaseName();

    /**
     * @return 返回数据库版本名称
     */
    protected abstract String getDatabaseVersion();
}
