package com.garlavo.services.response;

import com.garlavo.services.bean.NLSChannel;

/**
 * Answer of "/channel/&lt;seoName&gt;" or "/service/channel": the channel itself at the top level, beside the code, its
 * no-access flag and, when it is blacked out here, its blackout.
 */
public class NLSChannelDetailResponse extends NLSAbsDetailResponse<NLSChannel> {
    public NLSChannelDetailResponse() {
        super(NLSChannel.class);
    }
}
