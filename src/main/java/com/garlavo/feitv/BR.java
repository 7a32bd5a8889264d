/*
 * Empty class in the app package; it declares no members.
 */
package com.garlavo.feitv;

public class BR {
}
