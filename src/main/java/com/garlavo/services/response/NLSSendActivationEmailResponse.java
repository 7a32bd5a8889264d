/*
 * Declares no members, so it carries only NLSResponse's inherited data, such as the code.
 */
package com.garlavo.services.response;

import com.garlavo.services.NLSResponse;

public class NLSSendActivationEmailResponse extends NLSResponse {
}
