/*
 * Non-instantiable holder with no members; the private constructor blocks all construction.
 */
package com.garlavo.engine.ui.util;

public final class NLDrawables {
    private NLDrawables() {

    }
}
