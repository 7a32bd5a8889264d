package com.garlavo.services.response;

import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.services.NLSDetailAssist;
import com.garlavo.services.NLSResponse;
import com.garlavo.services.bean.NLSBlackoutInfo;
import com.garlavo.services.bean.NLSProgram;
import com.garlavo.services.util.NLSParseUtil;

/**
 * Answer of "/video/&lt;seoName&gt;" or "/service/program": the program itself at the top level, beside the code, its
 * no-access flag and, when it is blacked out here, its blackout.
 */
public class NLSProgramDetailsResponse extends NLSResponse implements NLSDetailAssist<NLSProgram> {
    private boolean noAccess;
    private NLSBlackoutInfo blackout;
    private NLSProgram detail;

    /**
     * Reads the program from the same body the response was parsed from.
     */
    public void parseDetail(String json) throws ParserException {
        detail = NLSParseUtil.parse(json, NLSProgram.class);
    }

    @Override
    public NLSProgram getDetail() {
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
