package com.garlavo.services.response;

import com.garlavo.services.NLSResponse;
import com.garlavo.services.bean.NLSProgram;
import com.garlavo.services.bean.NLSProgramPaging;

import java.util.List;

/**
 * A list of programs, with its page when the list is paged.
 */
public class NLSProgramsResponse extends NLSResponse {
    private List<NLSProgram> programs;
    private NLSProgramPaging paging;

    public List<NLSProgram> getPrograms() {
        return programs;
    }

    public NLSProgramPaging getPaging() {
        return paging;
    }
}
