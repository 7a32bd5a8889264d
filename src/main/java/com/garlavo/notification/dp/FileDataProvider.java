/*
 * Reads and writes a single serializable object to a file on background AsyncTasks, and hands the
 * result to a listener afterwards. readData and writeData each cancel the previous task of their
 * kind before starting a new one, and a cancelled task does not call its listener. The file work
 * in readFile, writeFile and the directory cleanup task all runs inside a lock on
 * FileDataProvider.class, so these never overlap, even across instances. The shared static logger
 * is created on first use.
 */
package com.garlavo.notification.dp;

import android.os.AsyncTask;

import com.garlavo.notification.utils.ILog;
import com.garlavo.notification.utils.NotificationLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

@SuppressWarnings("unused")
public class FileDataProvider implements IDataProvider {
    /**
     * Static so every instance logs through one NotificationLogger, built lazily by getLogger.
     */
    private static ILog logger;
    private File file;
    /**
     * The latest tasks started, kept so that the next call can cancel them.
     */
    private DataReadTask readTask;
    private DataWriteTask writeTask;

    private static ILog getLogger() {
        if (logger == null) {
            logger = new NotificationLogger("FileDataProvider");
        }
        return logger;
    }

    @Override
    public void readData(final OnDataReadListener listener) {
        getLogger().infoFormat("readData called. [listener:{}]", listener);
        // A null listener could receive nothing, so no read is started.
        if (listener == null) {
            getLogger().info("readData returned. [listener:Null}]");
            return;
        }
        // Cancelling the earlier read keeps its result from reaching its listener, so only the
        // newest caller gets data.
        if (readTask != null) {
            readTask.cancel(true);
        }

        readTask = new DataReadTask(file, listener);
        readTask.execute();
    }

    @Override
    public void writeData(Serializable object, final OnDataWriteListener listener) {
        getLogger().infoFormat("writeData called. [object:{}, listener:{}]", object, listener);
        // Unlike readData, a null listener is allowed here: the write still runs and its result is
        // simply not reported.
        if (object == null) {
            getLogger().error("object is null or not Serializable, return");
            return;
        }
        if (writeTask != null) {
            writeTask.cancel(true);
        }
        writeTask = new DataWriteTask(object, file, listener);
        writeTask.execute(new Void[0]);
    }

    /**
     * Deletes only when the file exists and canWrite reports it writable; otherwise it just logs.
     * Its callers invoke it while holding the class lock.
     */
    private static void deleteFile(File file) {
        getLogger().infoFormat("deleteFile called. [file:{}]", file);
        if (file == null || !file.exists()) {
            getLogger().info("file is null or does not exist. return");
            return;
        }

        if (file.canWrite()) {
            file.delete();
            getLogger().info("file is deleted.");
        } else {
            getLogger().error("file is not writable.");
        }
    }

    @SuppressWarnings("unchecked")
    private static final class DataReadTask extends AsyncTask<Void, Void, Object> {
        private final File file;
        private final OnDataReadListener listener;

        public DataReadTask(File file, OnDataReadListener listener) {
            this.listener = listener;
            this.file = file;
        }

        @Override
        protected Object doInBackground(Void... voids) {
            return readFile();
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            // A task superseded by a newer readData call stops here.
            if (isCancelled()) return;
            if (listener != null) {
                listener.onReadResult(o);
            }
        }

        /**
         * Gives null for a missing or unreadable file and for any IO or class-loading failure, so
         * the listener cannot tell an absent file from a failed read.
         */
        protected Object readFile() {
            // The timestamp tags both log lines, so the wait for the lock can be matched with the
            // read that follows it.
            long tempCode = System.currentTimeMillis();
            getLogger().infoFormat("[tempCode:{}] reading object from file, maybe need wait.", tempCode);
            // Same lock as writeFile and checkDir, so a read does not run while a write is in
            // progress.
            synchronized (FileDataProvider.class) {
                /*return object, or return null if IO error happened, or no file could be read.*/
                Object readObject = null;
                getLogger().infoFormat("[tempCode:{}] reading object from file.", tempCode);

                /*check if file could be read*/
                if (file == null || !file.canRead()) {
                    /*return null*/
                    getLogger().info("file does not exist or is not readable. return.");
                    return readObject;
                }

                /*read data from file*/
                ObjectInputStream ois = null;
                try {
                    ois = new ObjectInputStream(new FileInputStream(file));
                    readObject = ois.readObject();
                } catch (IOException e) {
                    getLogger().errorFormat("read file failed. [exception:{}]", e);
                } catch (ClassNotFoundException e) {
                    getLogger().errorFormat("read file failed. [exception:{}]", e);
                } finally {
                    // Closing the object stream also closes the FileInputStream beneath it.
                    if (ois != null) {
                        try {
                            getLogger().info("close stream.");
                            ois.close();
                        } catch (IOException e) {
                            getLogger().errorFormat("close stream failed. [exception:{}]", e);
                        }
                    }
                }
                return readObject;
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static final class DataWriteTask extends AsyncTask {
        private final Serializable object;
        private final File file;
        private final OnDataWriteListener listener;

        public DataWriteTask(Serializable object, File file, OnDataWriteListener listener) {
            this.object = object;
            this.file = file;
            this.listener = listener;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return writeFile(object);
        }

        @Override
        protected void onPostExecute(Object aBoolean) {
            super.onPostExecute(aBoolean);
            notifyResult((Boolean) aBoolean);
        }

        protected void notifyResult(Boolean aBoolean) {
            // Same rule as for reads: a write superseded by a newer writeData call reports nothing
            // to its listener.
            if (isCancelled()) return;
            if (listener != null) {
                listener.onWriteResult(aBoolean);
            }
        }

        /**
         * Returns true only after the object is written and flushed. A null object deletes the
         * file instead, and a null file, failed creation or IOException give false.
         */
        private boolean writeFile(Serializable writeObject) {
            long tempCode = System.currentTimeMillis();
            getLogger().infoFormat("[tempCode:{}] writing object to file, maybe need wait.", tempCode);

            synchronized (FileDataProvider.class) {

                getLogger().infoFormat("[tempCode:{}] writing object to file.", tempCode);

                if (writeObject == null) {
                    /*delete file*/
                    deleteFile(file);
                    return false;
                }


                if (file == null) {
                    getLogger().error("file is null. return.");
                    return false;
                }
                if (!file.exists()) {
                    getLogger().infoFormat("file does not exist, create file. [file:{}]", file);
                    try {
                        file.createNewFile();
                    } catch (IOException e) {
                        getLogger().errorFormat("create file failed. return. [exception:{}]", e);
                        return false;
                    }
                }

                /*write data to file*/
                ObjectOutputStream oos = null;
                try {
                    // FileOutputStream truncates an existing file, so each write replaces the
                    // previous object rather than appending to it.
                    oos = new ObjectOutputStream(new FileOutputStream(file));
                    oos.writeObject(writeObject);
                    oos.flush();
                    getLogger().info("write file correctly.");
                    return true;
                } catch (IOException e) {
                    getLogger().errorFormat("write file failed. [exception:{}]", e);
                } finally {
                    if (oos != null) {
                        try {
                            getLogger().info("close stream.");
                            oos.close();
                        } catch (IOException e) {
                            getLogger().errorFormat("close stream failed. [exception:{}]", e);
                        }
                    }
                }
                return false;
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static final class DirCheckTask extends AsyncTask {
        private File dir;
        private String leftFileName;

        @Override
        protected Object doInBackground(Object[] params) {
            return runCheck((Void[]) params);
        }

        protected Void runCheck(Void... params) {
            checkDir(dir, leftFileName);
            return null;
        }

        private void checkDir(File dir, String leftFileName) {
            getLogger().infoFormat("check dir called. [dir:{}, leftFileName:{}]", dir, leftFileName);

            /*check if params are valid*/
            if (dir == null || !dir.exists() || !dir.isDirectory() || leftFileName == null) {
                return;
            }
            synchronized (FileDataProvider.class) {
                final File[] files = dir.listFiles();
                // listFiles gives null when the directory cannot be listed, which is handled the
                // same as an empty directory.
                if (files == null || files.length <= 0) {
                    getLogger().info("no file in dir, return");
                    return;
                }

                for (File file : files) {
                    getLogger().infoFormat("check file. [file:{}]", file);
                    // Example: with files a.dat and b.dat and leftFileName b.dat, a.dat is passed
                    // to deleteFile and b.dat stays.
                    if (!leftFileName.equals(file.getName())) {
                        /*delete file*/
                        deleteFile(file);
                    } else {
                        getLogger().info("do nothing for this file, will only left this file.");
                    }
                }
            }
        }
    }
}
