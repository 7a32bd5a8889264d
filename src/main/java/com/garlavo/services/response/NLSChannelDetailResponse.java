package com.garlavo.services.response;

import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.services.NLSDetailAssist;
import com.garlavo.services.NLSResponse;
import com.garlavo.services.bean.NLSBlackoutInfo;
import com.garlavo.services.bean.NLSChannel;
import com.garlavo.services.util.NLSParseUtil;

/**
 * Answer of "/channel/&lt;seoName&gt;" or "/service/channel": the channel itself at the top level, beside the code, its
 * no-access flag and, when it is blacked out here, its blackout.
 */
public class NLSChannelDetailResponse extends NLSResponse implements NLSDetailAssist<NLSChannel> {
    private boolean noAccess;
    private NLSBlackoutInfo blackout;
    private NLSChannel detail;

    /**
     * Reads the channel from the same body the response was parsed from.
     */
    public void parseDetail(String json) throws ParserException {
        detail = NLSParseUtil.parse(json, NLSChannel.class);
    }

    @Override
    public NLSChannel getDetail() {
        return detail;
    }

    @Override
    public boolean isNoAccess() {
        return noAccess;
    }

    @Override
    public boolean isBlackout() {
        return blackout != null;
    }
}
