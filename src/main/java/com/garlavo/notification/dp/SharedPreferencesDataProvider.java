/*
 * Persists a single Serializable object per database name in Android SharedPreferences. Reads and
 * writes run on AsyncTask background threads and report to listeners on the main thread. The
 * constructor can wipe the preference file when the stored version string differs from the given
 * one, then stores the new version. A write turns the object into Java-serialized bytes,
 * Base64-encodes them and stores the text under one key; a read reverses this. Each provider keeps
 * at most one live read task and one live write task, and cancels the older one when a new request
 * comes in.
 */
package com.garlavo.notification.dp;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Base64;

import com.garlavo.notification.utils.ILog;
import com.garlavo.notification.utils.NotificationLogger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class SharedPreferencesDataProvider implements IDataProvider {

    /**
     * Value used as the prefix of the preference file name; the database name is appended after an
     * underscore.
     */
    private static final String S_PREFERENCES_KEY_DATA_NAME = "S_PREFERENCES_DATA_NAME";

    /**
     * Key holding the Base64 text of the serialized object.
     */
    private static final String S_PREFERENCES_DATA_KEY_DATA = "S_PREFERENCES_DATA_KEY_DATA";

    /**
     * Key holding the version string that checkDataVersion compares; it is written again right
     * after each clear, so it survives a version change.
     */
    private static final String S_PREFERENCES_DATA_KEY_DATABASE_VERSION = "S_PREFERENCES_DATA_KEY_DATABASE_VERSION";

    private final Context context;

    /**
     * Shared by all instances and created lazily by getLogger.
     */
    private static ILog logger;

    private final String databaseName;

    /**
     * Latest read task, kept so that a new readData call can cancel it.
     */
    private DataReadTask readTask;

    private DataWriteTask writeTask;

    private static ILog getLogger() {
        if (logger == null)
            logger = new NotificationLogger("SharedPreferencesDataProvider");
        return logger;
    }

    public SharedPreferencesDataProvider(final Context context, final String databaseName, final
    String databaseVersion, final boolean needCheckDir) {
        getLogger().infoFormat("shared preferences data provider instance created. [context:{}, " +
                "databaseName:{}, databaseVersion:{}, needCheckDir:{}]", context, databaseName,
                databaseVersion, needCheckDir);
        // Only the application context is kept, so the provider does not hold on to an Activity
        // passed in.
        this.context = context.getApplicationContext();
        this.databaseName = databaseName;
        // The version check runs synchronously on the calling thread, with commit, before any task
        // can be started.
        if (needCheckDir)
            checkDataVersion(databaseVersion);
    }

    /**
     * Example: the stored version is "1" and "2" is passed, so every key, old data included, is
     * removed and "2" is stored. On first use no version is stored, getString gives null, and the
     * empty file is cleared and given the version. databaseVersion must not be null, since equals
     * is called on it.
     */
    protected void checkDataVersion(final String databaseVersion) {
        getLogger().infoFormat("checkDataVersion. [databaseVersion:{}]", databaseVersion);
        final SharedPreferences preferences = getPreferences();
        final String oldVersion = preferences.getString(S_PREFERENCES_DATA_KEY_DATABASE_VERSION, null);
        if (databaseVersion.equals(oldVersion)) {
            getLogger().info("checkDataVersion, same version, return.");
        } else {
            getLogger().info("checkDataVersion, NOT same version, clear old data.");
            final SharedPreferences.Editor editor = preferences.edit();
            editor.clear();
            editor.putString(S_PREFERENCES_DATA_KEY_DATABASE_VERSION, databaseVersion);
            // commit writes synchronously, so the cleared state is saved before the constructor
            // returns.
            editor.commit();
        }
    }

    /**
     * Example: databaseName "alerts" gives the file "S_PREFERENCES_DATA_NAME_alerts", so providers
     * with different names never share data; private mode keeps the file to this app.
     */
    protected SharedPreferences getPreferences() {
        return this.context.getSharedPreferences(S_PREFERENCES_KEY_DATA_NAME + "_" + this
                .databaseName, Context.MODE_PRIVATE);
    }

    @Override
    public void readData(final OnDataReadListener listener) {
        getLogger().infoFormat("readData called. [listener:{}]", listener);
        // A read with no listener has nowhere to deliver its result, so no task is started.
        if (listener == null) {
            getLogger().info("readData returned. [listener:Null]");
            return;
        }

        // Cancelling makes AsyncTask route the old task's result to onCancelled instead of
        // onPostExecute, so only the newest listener hears back; the old background read may still
        // run.
        if (this.readTask != null) {
            this.readTask.cancel(true);
        }
        this.readTask = new DataReadTask(listener);
        this.readTask.execute();
    }

    @Override
    public void writeData(final Serializable object, final OnDataWriteListener listener) {
        getLogger().infoFormat("writeData called. [object:{}, listener:{}]", object, listener);
        // The parameter is already typed Serializable, so this check rejects only null; then
        // nothing is written and the listener is not called.
        if (object instanceof Serializable == false) {
            getLogger().error("object is null or not Serializable, return");
            return;
        }
        // A superseded write is cancelled and its listener is not told; if its background part
        // already committed, that value stays until the new write replaces it.
        if (this.writeTask != null) {
            this.writeTask.cancel(true);
        }
        this.writeTask = new DataWriteTask(object, listener);
        this.writeTask.execute();
    }

    /**
     * Removes every key in this provider's file, the version key included.
     */
    private void deleteData() {
        getLogger().info("deleteData called.");
        getPreferences().edit().clear().commit();
    }

    /**
     * Runs one write off the main thread and hands the boolean outcome to the listener on the main
     * thread.
     */
    private class DataWriteTask extends AsyncTask<Void, Void, Boolean> {

        private final Serializable serializable;

        private final OnDataWriteListener listener;

        public DataWriteTask(final Serializable serializable, final OnDataWriteListener listener) {
            this.serializable = serializable;
            this.listener = listener;
        }

        @Override
        protected Boolean doInBackground(final Void... params) {
            return writeInBackground(params);
        }

        protected Boolean writeInBackground(final Void... params) {
            return writeToFile(this.serializable);
        }

        @Override
        protected void onPostExecute(final Boolean result) {
            handleResult(result);
        }

        protected void handleResult(final Boolean result) {
            super.onPostExecute(result);
            getLogger().infoFormat("[DataWriteTask onPostExecute, result:{}]", result);
            if (isCancelled()) {
                getLogger().warn("[DataWriteTask canceled");
                return;
            }

            // A null listener is allowed; the write still happens and only the callback is
            // skipped.
            if (this.listener != null) {
                this.listener.onWriteResult(result);
            }
        }

        /**
         * Returns true only once the Base64 string has been committed; an IOException during
         * serialization, such as from a field that is not serializable, is logged and gives false.
         */
        private boolean writeToFile(final Serializable object) {
            // The timestamp tags both log lines, so the wait for the lock can be matched to the
            // moment it is entered.
            final long tempCode = System.currentTimeMillis();
            getLogger().infoFormat("[DataWriteTask tempCode:{}] writing object to file, maybe need" +
                            " wait.",
                    tempCode);
            // Locks on the FileDataProvider class object, the same lock readFromFile takes, so
            // reads and writes in this process that use it run one at a time.
            synchronized (FileDataProvider.class) {
                getLogger().infoFormat("[DataWriteTask tempCode:{}] writing object to file.",
                        tempCode);

                // A null object clears the whole file and reports false.
                if (object == null) {
                    deleteData();
                    return false;
                }

                ByteArrayOutputStream out = null;

                try {
                    out = new ByteArrayOutputStream();
                    final ObjectOutputStream oos = new ObjectOutputStream(out);
                    oos.writeObject(object);
                    oos.flush();

                    final byte[] bytes = out.toByteArray();
                    if (bytes != null) {
                        // Base64 turns the binary stream into text that a String preference can
                        // hold; DEFAULT inserts line breaks, which decode with the same flag
                        // accepts.
                        final String serialStr = new String(Base64.encode(bytes, Base64
                                .DEFAULT));
                        getPreferences().edit().putString
                                (S_PREFERENCES_DATA_KEY_DATA, serialStr).commit();
                        getLogger().info("DataWriteTask write file correctly.");
                        return true;
                    }
                } catch (final IOException e) {
                    getLogger().errorFormat("DataWriteTask write file failed. [exception:{}]", e);
                } finally {
                    // Only the byte stream is closed here, and it holds no system resource.
                    if (out != null) {
                        try {
                            getLogger().info("DataWriteTask close stream.");
                            out.close();
                        } catch (final IOException e) {
                            getLogger().errorFormat("DataWriteTask close stream failed. [exception:{}]"
                                    , e);
                        }
                    }
                }
                return false;
            }
        }
    }

    /**
     * Runs one read off the main thread and hands the decoded object, or null, to the listener on
     * the main thread.
     */
    private class DataReadTask extends AsyncTask<Void, Void, Object> {

        private final OnDataReadListener listener;

        public DataReadTask(final OnDataReadListener listener) {
            this.listener = listener;
        }

        @Override
        protected Object doInBackground(final Void... params) {
            return readInBackground(params);
        }

        protected Object readInBackground(final Void... params) {
            return readFromFile();
        }

        @Override
        protected void onPostExecute(final Object object) {
            super.onPostExecute(object);
            getLogger().infoFormat("[DataReadTask onPostExecute, result:{}]", object);
            if (isCancelled()) {
                getLogger().warn("[DataReadTask canceled");
                return;
            }
            if (this.listener != null) {
                this.listener.onReadResult(object);
            }
        }

        /**
         * Returns null both when nothing was stored yet and when decoding or deserialization
         * fails, so a caller cannot tell these cases apart.
         */
        protected Object readFromFile() {
            final long tempCode = System.currentTimeMillis();
            getLogger().infoFormat("[DataReadTask tempCode:{}] reading object from file, maybe " +
                    "need wait.", tempCode);
            synchronized (FileDataProvider.class) {
                getLogger().infoFormat("[DataReadTask tempCode:{}] reading object from file.",
                        tempCode);
                ObjectInputStream ois = null;
                try {
                    final String str = getPreferences().getString(S_PREFERENCES_DATA_KEY_DATA,
                            null);
                    // No data key yet, for example right after a version change cleared the file.
                    if (str == null) {
                        return null;
                    }
                    final byte[] bytes = Base64.decode(str, Base64.DEFAULT);
                    ois = new ObjectInputStream(new ByteArrayInputStream(bytes));
                    final Object objectFromFile = ois.readObject();
                    return objectFromFile;
                } catch (final ClassNotFoundException e) {
                    getLogger().errorFormat("DataReadTask read file failed. [exception:{}]", e);
                } catch (final IOException e) {
                    getLogger().errorFormat("DataReadTask read file failed. [exception:{}]", e);
                } finally {
                    if (ois != null) {
                        try {
                            getLogger().info("DataReadTask close stream.");
                            ois.close();
                        } catch (final IOException e) {
                            getLogger().errorFormat("DataReadTask close stream failed. [exception:{}]"
                                    , e);
                        }
                    }
                }
                return null;
            }

        }
    }
}
