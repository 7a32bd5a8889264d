package org.slf4j.impl;

/**
 * Decides which log calls go through; installed with {@link NLslfLog#setLogControl}.
 */
public interface NLslfLogControl {
    boolean isLoggable(String tag, int level);
}
