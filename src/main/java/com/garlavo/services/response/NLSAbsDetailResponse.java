package com.garlavo.services.response;

import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.common.parser.reflect.AutoFill;
import com.garlavo.services.NLSDetailAssist;
import com.garlavo.services.NLSResponse;
import com.garlavo.services.bean.NLSBlackoutInfo;
import com.garlavo.services.util.NLSParseUtil;

/**
 * A detail answer: the detail itself at the top level, beside the code, its no-access flag and,
 * when it is blacked out here, its blackout.
 */
public abstract class NLSAbsDetailResponse<T> extends NLSResponse implements NLSDetailAssist<T> {
    private final Class<T> detailType;
    private boolean noAccess;
    private NLSBlackoutInfo blackout;
    // read by parseDetail, not by the generic parse
    @AutoFill(required = true)
    private T detail;

    protected NLSAbsDetailResponse(Class<T> detailType) {
        this.detailType = detailType;
    }

    /**
     * Reads the detail from the same body the response was parsed from.
     */
    public void parseDetail(String json) throws ParserException {
        detail = NLSParseUtil.parse(json, detailType);
    }

    @Override
    public T getDetail() {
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
