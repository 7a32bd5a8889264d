package com.garlavo.engine.ui.fragment;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.garlavo.toolkit.assist.task.TaskContextProvider;

/**
 * Contract shared by the fragment bases and their delegate: a TaskContextProvider that reports
 * whether it is finishing and looks up a typed component.
 */
public interface BaseFragmentAware extends TaskContextProvider {

    boolean isFinishing();

    @Nullable
    <T> T getComponent(@NonNull final Class<T> clazz);

}
