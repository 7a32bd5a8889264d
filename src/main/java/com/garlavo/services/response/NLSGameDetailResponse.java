package com.garlavo.services.response;

import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.services.NLSDetailAssist;
import com.garlavo.services.NLSResponse;
import com.garlavo.services.bean.NLSBlackoutInfo;
import com.garlavo.services.bean.NLSGame;
import com.garlavo.services.util.NLSParseUtil;

/**
 * Answer of "/game/&lt;seoName&gt;": the game itself at the top level, beside the code, its
 * no-access flag and, when it is blacked out here, its blackout.
 */
public class NLSGameDetailResponse extends NLSResponse implements NLSDetailAssist<NLSGame> {
    private boolean noAccess;
    private NLSBlackoutInfo blackout;
    private NLSGame detail;

    /**
     * Reads the game from the same body the response was parsed from.
     */
    public void parseDetail(String json) throws ParserException {
        detail = NLSParseUtil.parse(json, NLSGame.class);
    }

    @Override
    public NLSGame getDetail() {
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
