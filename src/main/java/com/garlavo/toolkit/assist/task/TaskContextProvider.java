/*
 * Declares no members, so it only marks implementing types.
 */
package com.garlavo.toolkit.assist.task;

public interface TaskContextProvider {

}
