/*
 * Holds the platform name string and an empty ResponseCode nested class.
 */
package com.garlavo.services;

/**
 * NLSConstants
 */
public class NLSConstant {
    public static String platform = "android mobile";

    public static class ResponseCode {
    }
}
