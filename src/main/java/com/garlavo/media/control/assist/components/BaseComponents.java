/*
 * Declares an empty abstract base class with one type parameter and no members.
 */
package com.garlavo.media.control.assist.components;

public abstract class BaseComponents<T> {
}
