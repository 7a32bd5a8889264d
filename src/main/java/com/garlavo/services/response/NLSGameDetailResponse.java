package com.garlavo.services.response;

import com.garlavo.services.bean.NLSGame;

/**
 * Answer of "/game/&lt;seoName&gt;": the game itself at the top level, beside the code, its
 * no-access flag and, when it is blacked out here, its blackout.
 */
public class NLSGameDetailResponse extends NLSAbsDetailResponse<NLSGame> {
    public NLSGameDetailResponse() {
        super(NLSGame.class);
    }
}
