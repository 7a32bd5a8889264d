package com.garlavo.engine.ui.activity;

import com.garlavo.toolkit.assist.task.TaskContextProvider;

/**
 * A {@link TaskContextProvider} that gives access to its activity.
 */
public interface CommonActivityAware extends TaskContextProvider {

	/**
	 * Returns the activity as the given class if it is an instance of it.
	 *
	 * @param klass The target class.
	 * @return The result or {@code null}.
	 */
	<T> T getInstanceOf(Class<T> klass);

}
