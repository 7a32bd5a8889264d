/*
 * Pairs a content string with a source string. The constructor and the source field are
 * package-private, so code outside the package creates instances and reads the source through
 * AdStitchingUtil.
 */
package com.garlavo.media.control.assist;

public class AdStitching {
    String source;
    private String content;

    AdStitching(String content, String source) {
        this.content = content;
        this.source = source;
    }

    public String getContent() {
        return this.content;
    }

    public static class AdStitchingUtil {
        public static String getStitchingSource(AdStitching as) {
            return as.source;
        }

        public static AdStitching create(String content, String source) {
            return new AdStitching(content, source);
        }
    }
}
