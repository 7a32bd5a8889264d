/*
 * Abstract class with no members, so it can only be extended and never instantiated.
 */
package com.garlavo.engine;

public abstract class BaseConstants {
}
