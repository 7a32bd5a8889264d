/*
 * Keeps the channels as one list; setChannels stores the given list and getChannels returns that
 * same list, with no copy.
 */
package com.garlavo.services.response;

import com.garlavo.services.NLSResponse;
import com.garlavo.services.bean.NLSChannel;

import java.util.List;

/**
 * Answer of "/service/channels", a JSON array of channels.
 */
public class NLSLinearChannelsResponse extends NLSResponse {
    private List<NLSChannel> channels;

    public List<NLSChannel> getChannels() {
        return channels;
    }

    /**
     * The body is a bare array with no "channels" key to read into, so the list is put in here.
     */
    public void setChannels(List<NLSChannel> channels) {
        this.channels = channels;
    }
}
