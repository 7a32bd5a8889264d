/*
 * Holds one playback request: a URI, a numeric type, an encryption object, a content type, a start
 * position, a parameter map and several flags. The constructors chain down to the three-argument
 * form, which is the only place that sets the URI, the type and the enabled flag. getPlayableUri
 * derives the URI the player should open from the type. appendTo builds a multi-line text dump
 * that toString reuses.
 */
package com.garlavo.media.control;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class MediaRequest implements Serializable {

    private String uri;
    private MediaEncryption encryption;
    private String contentType;
    private Long startPosition;
    private HashMap<String, Object> parameters;
    private int type;
    private boolean enabled;
    private String licenseUrl;
    private String sessionId;

    /**
     * With no arguments the URI is null and the type is 0, through the chain below.
     */
    public MediaRequest() {
        this(null);
    }

    public MediaRequest(String uri) {
        this(uri, 0);
    }

    /**
     * Every construction path ends here, so each new request starts enabled. The type code is
     * stored without any check.
     */
    public MediaRequest(String uri, int type) {
        this.uri = uri;
        this.type = type;
        this.enabled = true;
    }

    /**
     * Only type 3 rewrites the URI, adding the "GarlaVoOfflineMp4:" prefix. Every other type
     * returns the stored uri unchanged, null included. With type 3, a null uri becomes the literal
     * text "GarlaVoOfflineMp4:null".
     */
    public String getPlayableUri() {
        final String uri;

        switch (this.type) {
            case 3:
                uri = "GarlaVoOfflineMp4:" + this.uri;
                break;
            default:
                uri = this.uri;
                break;
        }

        return uri;
    }

    public int getType() {
        return type;
    }

    public MediaEncryption getEncryption() {
        return this.encryption;
    }

    /**
     * Old name for the start position; it delegates to setStartPosition and returns the same
     * instance for chaining.
     */
    @Deprecated
    public MediaRequest setStartTime(Long startTime) {
        return setStartPosition(startTime);
    }

    @Deprecated
    public Long getStartTime() {
        return getStartPosition();
    }

    public Long getStartPosition() {
        return this.startPosition;
    }

    /**
     * Returns this so calls can be chained. Passing null clears the start position.
     */
    public MediaRequest setStartPosition(Long pos) {
        this.startPosition = pos;
        return this;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public String getContentType() {
        return this.contentType;
    }

    public String getLicenseUrl() {
        return this.licenseUrl;
    }

    public String getSessionId() {
        return sessionId;
    }

    @Override
    public String toString() {
        // Passes a null prefix, so no line of the output is indented.
        final StringBuffer sb = new StringBuffer();
        appendTo(sb, null);
        return sb.toString();
    }

    /**
     * Writes URI, type, content type and parameters, each on its own line with the prefix in
     * front; a null prefix means no indent. Type 1 prints "normal", 2 prints "live", and any other
     * code, 3 included, prints "unknown". The closing brace is appended with no newline after it.
     */
    public void appendTo(final StringBuffer sb, final String prefix) {
        final String indent = prefix != null ? prefix : "";

        sb.append(indent).append("uri: '").append(this.uri).append("'\n");

        String type;
        switch (this.type) {
            case 1:
                type = "normal";
                break;
            case 2:
                type = "live";
                break;
            default:
                type = "unknown";
                break;
        }

        sb.append(indent).append("type: '").append(type).append("'\n");

        if (this.contentType == null) {
            sb.append(indent).append("content type: 'unspecified'\n");
        } else {
            sb.append(indent)
                .append("content type: '")
                .append(this.contentType)
                .append("'\n");
        }

        sb.append(indent).append("parameters: {");

        final Map<String, Object> parameters = this.parameters;
        if (parameters != null && !parameters.isEmpty()) {
            // Each parameter entry goes on a new line indented by the prefix twice. For example,
            // prefix "  " with entry a=1 appends "\n    a: 1".
            String separator = prefix == null ? "\n" : "\n" + prefix + prefix;

            for (Map.Entry<String, Object> entry : parameters.entrySet()) {
                sb.append(separator).append(entry.getKey()).append(": ").append(entry.getValue());
            }
        }

        sb.append("}");
    }
}
