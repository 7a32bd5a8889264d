// Stand-in for the data types of the native player engine (com.garlavo.media.core), which the
// source tree leaves out: only the types and fields that com.garlavo.media uses.
package com.garlavo.media.core;

import java.io.Serializable;

public final class DataType {

    private DataType() {
    }

    public enum PlayerType {
        Native, GarlaVoAuto, GarlaVoSoftware
    }

    public enum SourceType {
        HLS, DASH, MP4, UNKNOWN
    }

    /** A variant of a stream: its bandwidth in bits per second and its resolution ("1280x720"). */
    public static class IdBitrate {
        public int id;
        public int bitrate;
        public String resolution;
        public String alias;

        public IdBitrate(int id, int bitrate, String resolution) {
            this.id = id;
            this.bitrate = bitrate;
            this.resolution = resolution;
        }
    }

    /** An audio or subtitle rendition: its language code and its display name. */
    public static class IdLanguage {
        public int id;
        public String language;
        public String name;

        public IdLanguage(int id, String language, String name) {
            this.id = id;
            this.language = language;
            this.name = name;
        }
    }

    public static class IdThumbnail {
        public int id;

        public IdThumbnail(int id) {
            this.id = id;
        }
    }

    /** The seekable window of a stream, in milliseconds. */
    public static class SeekRange {
        public long beginTime;
        public long endTime;

        public SeekRange(long beginTime, long endTime) {
            this.beginTime = beginTime;
            this.endTime = endTime;
        }
    }

    public static class PlayerInfo {
        /** Bits per second of the last download. */
        public int downloadSpeed;
        /** "cdn=bytes" entries joined by ';' (see com.garlavo.media.control.util.MediaUtil.parseCdnList). */
        public String multiCDNBytes;

        @Override
        public String toString() {
            return "downloadSpeed: " + downloadSpeed + "\nmultiCDNBytes: " + multiCDNBytes;
        }
    }

    /** Key material of an encrypted request. */
    public static class KeyData implements Serializable {
        public byte[] key;
        public byte[] iv;
    }

    public static class DownloadError {
        public int m3u8Count;
        public int tsCount;
        public int keyCount;
        public String description;
    }

    public static class MetaDataInfo {
        public String uri;
        public long actualStartTime;
        public long requestPosition;
    }

    public static class StreamSample {
        public byte[] data;
        public int size;
        public long pts;
        public long dts;
        public boolean isEncrypted;
        public byte[] metaData;
        public int metaSize;
    }

    public static class AudioConfig {
        public int sampleRateInHz;
        public int channelCount;
        public int bitsPerSample;
    }

    public static class AudioRawSample {
        public final AudioConfig config = new AudioConfig();
        public byte[] data;
        public long dts;
    }
}
