/*
 * Declares no methods, so it only marks the types that implement it.
 */
package com.garlavo.app.core.assist;

public interface NLImageViewAware
{
}
