/*
 * Holds a decoder choice, an SDK range and a bandwidth value, all kept as public ints. The fields
 * can be filled from a comma-separated "key:value" string through parse. They can also be copied,
 * compared field by field, reset to the defaults, or printed. Each setter takes text and keeps the
 * current value when the text is not recognised or does not parse. reset copies from a private
 * instance built with the field initialisers, so the defaults are decoder 0, minSdk 14, maxSdk 999
 * and softBandwidth -1.
 */
package com.garlavo.media.control;

public class MediaStrategy implements Cloneable {

    /**
     * reset only reads this instance, so its field values are the defaults.
     */
    private static final MediaStrategy DEFAULT_STRATEGY = new MediaStrategy();

    /**
     * Decoder codes as mapped by parseDecoder: 0 is unspecified or auto, 1 is native hardware, 2
     * is garlavo hardware and 3 is garlavo software.
     */
    public int decoder = 0;
    public int minSdk = 14;
    public int maxSdk = 999;
    public int softBandwidth = -1;

    /**
     * Builds a new instance through copy instead of calling super.clone. All four fields are ints,
     * so the copy is complete.
     */
    @Override
    public Object clone() {
        return copy();
    }

    /**
     * Two strategies are equal only when all four int fields match.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof MediaStrategy)) {
            return false;
        }

        final MediaStrategy other = (MediaStrategy) obj;

        if (this.decoder != other.decoder) {
            return false;
        }

        if (this.minSdk != other.minSdk) {
            return false;
        }

        if (this.maxSdk != other.maxSdk) {
            return false;
        }

        return this.softBandwidth == other.softBandwidth;
    }

    public MediaStrategy copy() {
        final MediaStrategy newCopy = new MediaStrategy();
        newCopy.copyFrom(this);
        return newCopy;
    }

    public void reset() {
        copyFrom(DEFAULT_STRATEGY);
    }

    /**
     * Overwrites all four fields from source. A null source throws NullPointerException.
     */
    public void copyFrom(MediaStrategy source) {
        this.decoder = source.decoder;
        this.minSdk = source.minSdk;
        this.maxSdk = source.maxSdk;
        this.softBandwidth = source.softBandwidth;
    }

    /**
     * Applies recognised "key:value" pairs from a comma-separated string, left to right, so a
     * later duplicate key wins. For example, "decoder: nlsoft, sdk:16, bitrateCap:abc" sets
     * decoder to 3 and minSdk to 16, and leaves softBandwidth unchanged because "abc" does not
     * parse. A null or blank string returns without touching any field; it does not reset.
     */
    public void parse(String str) {
        if (str == null) {
            return;
        }

        str = str.trim();
        if (str.length() == 0) {
            return;
        }

        final String[] segments = str.split(",");
        for (String segment : segments) {
            if (segment == null) {
                continue;
            }

            segment = segment.trim();
            if (segment.length() == 0) {
                continue;
            }

            final int colonIndex = segment.indexOf(':');
            // Skips segments with no colon, and segments whose colon is the last character, which
            // would leave an empty value.
            if (colonIndex == -1 || colonIndex == segment.length() - 1) {
                continue;
            }

            final String key = segment.substring(0, colonIndex).trim();
            if (key.length() == 0) {
                continue;
            }

            final String value = segment.substring(colonIndex + 1).trim();
            if (value.length() == 0) {
                continue;
            }

            // Keys are matched without regard to case. "sdk" and "minSDK" both set minSdk, and
            // "softBandwidth" and "bitrateCap" both set softBandwidth. Unknown keys are ignored.
            if ("decoder".equalsIgnoreCase(key)) {
                setDecoder(value);
            } else if ("sdk".equalsIgnoreCase(key) || "minSDK".equalsIgnoreCase(key)) {
                setMinSdk(value);
            } else if ("maxSDK".equalsIgnoreCase(key)) {
                setMaxSdk(value);
            } else if ("softBandwidth".equalsIgnoreCase(key)
                    || "bitrateCap".equalsIgnoreCase(key)) {
                setSoftBandwidth(value);
            }
        }
    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer();
        appendTo(sb);
        return sb.toString();
    }

    /**
     * Prints clamped values without changing the fields: an SDK below 0 prints as 0, a bandwidth
     * below -1 prints as -1, and an unknown decoder code prints as "unspecified". For example,
     * decoder 2 with minSdk -5 gives "decoder: garlavo_hardware, minSDK: 0, maxSDK: 999,
     * softBandwidth: -1".
     */
    public void appendTo(StringBuffer sb) {
        final String decoder = decoderName(this.decoder);
        final int minSDK = clampSdkVersion(this.minSdk);
        final int maxSDK = clampSdkVersion(this.maxSdk);
        final int softBandwidth = clampBandwidth(this.softBandwidth);
        final String delimiter = ", ";

        sb.append("decoder: ")
                .append(decoder)
                .append(delimiter)
                .append("minSDK: ")
                .append(minSDK)
                .append(delimiter)
                .append("maxSDK: ")
                .append(maxSDK)
                .append(delimiter)
                .append("softBandwidth: ")
                .append(softBandwidth);
    }

    public void setDecoder(String str) {
        this.decoder = parseDecoder(str, this.decoder);
    }

    /**
     * Two names map to each code. A null or unrecognised name matches nothing, because
     * equalsIgnoreCase(null) is false, so the caller's current value comes back.
     */
    private static int parseDecoder(String str, int defaultValue) {
        int decoder = defaultValue;

        if ("native_hardware".equalsIgnoreCase(str)) {
            decoder = 1;
        } else if ("hard".equalsIgnoreCase(str)) {
            decoder = 1;
        } else if ("garlavo_hardware".equalsIgnoreCase(str)) {
            decoder = 2;
        } else if ("nlhard".equalsIgnoreCase(str)) {
            decoder = 2;
        } else if ("garlavo_software".equalsIgnoreCase(str)) {
            decoder = 3;
        } else if ("nlsoft".equalsIgnoreCase(str)) {
            decoder = 3;
        } else if ("unspecified".equalsIgnoreCase(str)) {
            decoder = 0;
        } else if ("auto".equalsIgnoreCase(str)) {
            decoder = 0;
        }

        return decoder;
    }

    public void setMinSdk(String str) {
        this.minSdk = parseSdkVersion(str, this.minSdk);
    }

    public void setMaxSdk(String str) {
        this.maxSdk = parseSdkVersion(str, this.maxSdk);
    }

    /**
     * Integer.parseInt throws NumberFormatException for null, empty or non-numeric text, and the
     * current value is then kept. A negative number is stored as given; it is only clamped when
     * printed.
     */
    private static int parseSdkVersion(String str, int defaultValue) {
        int sdkVersion;

        try {
            sdkVersion = Integer.parseInt(str);
        } catch (final NumberFormatException ignored) {
            sdkVersion = defaultValue;
        }

        return sdkVersion;
    }

    private static int clampSdkVersion(int sdkVersion) {
        return Math.max(sdkVersion, 0);
    }

    public void setSoftBandwidth(String str) {
        this.softBandwidth = parseBandwidth(str, this.softBandwidth);
    }

    /**
     * Same fallback as parseSdkVersion: a parse failure keeps the current bandwidth, and no range
     * check is made when storing.
     */
    private static int parseBandwidth(String str, int defaultValue) {
        int bandwidth;

        try {
            bandwidth = Integer.parseInt(str);
        } catch (final NumberFormatException ignored) {
            bandwidth = defaultValue;
        }

        return bandwidth;
    }

    private static int clampBandwidth(int bandwidth) {
        return Math.max(bandwidth, -1);
    }

    private static String decoderName(int decoder) {
        String name;
        switch (decoder) {
            case 1:
                name = "native_hardware";
                break;
            case 2:
                name = "garlavo_hardware";
                break;
            case 3:
                name = "garlavo_software";
                break;
            case 0:
            default:
                name = "unspecified";
                break;
        }

        return name;
    }
}
