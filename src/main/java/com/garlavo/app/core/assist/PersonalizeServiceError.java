/*
 * VolleyError that keeps the NLSPersonalizeResponse it was built with in a private field that has
 * no accessor.
 */
package com.garlavo.app.core.assist;

import com.android.volley.VolleyError;
import com.garlavo.services.personalize.response.NLSPersonalizeResponse;

public class PersonalizeServiceError extends VolleyError
{
    private NLSPersonalizeResponse response;


    public PersonalizeServiceError(NLSPersonalizeResponse response)
    {
        this.response = response;
    }
}
