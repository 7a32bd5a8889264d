package com.garlavo.services.response;

/**
 * Answer of a social sign-in at "/secure/authenticate", the same as a device link.
 */
public class NLSSocialLinkResponse extends NLSDeviceLinkResponse {
}
