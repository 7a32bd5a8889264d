package com.garlavo.services.response;

import com.garlavo.services.bean.NLSProgram;

/**
 * Answer of "/video/&lt;seoName&gt;" or "/service/program": the program itself at the top level, beside the code, its
 * no-access flag and, when it is blacked out here, its blackout.
 */
public class NLSProgramDetailsResponse extends NLSAbsDetailResponse<NLSProgram> {
    public NLSProgramDetailsResponse() {
        super(NLSProgram.class);
    }
}
