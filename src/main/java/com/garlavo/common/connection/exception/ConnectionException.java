/*
 * Deprecated checked exception that adds nothing to what Exception provides.
 */
package com.garlavo.common.connection.exception;

@Deprecated
public class ConnectionException extends Exception{}
