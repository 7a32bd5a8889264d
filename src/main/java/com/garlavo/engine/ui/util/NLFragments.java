/*
 * Helpers over the support fragment hierarchy. findAwareComponent climbs from a fragment through
 * its parent fragments and then its activity chain. It asks each aware container for an instance
 * of the requested class and returns the first non-null answer.
 */
package com.garlavo.engine.ui.util;

import android.app.Activity;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.garlavo.engine.ui.activity.CommonActivityAware;
import com.garlavo.engine.ui.fragment.BaseFragmentAware;

public class NLFragments {
    private NLFragments() {
    }

    /**
     * True only when the container holds a BaseFragmentAware whose isFinishing() reports true; an
     * empty container or any other fragment type gives false.
     */
    public static boolean isFragmentReady(FragmentManager fragmentManager, @IdRes int containerId) {
        Fragment fragment = fragmentManager.findFragmentById(containerId);
        return fragment instanceof BaseFragmentAware && ((BaseFragmentAware) fragment).isFinishing();
    }

    /**
     * Returns null for a null fragment or when no ancestor supplies an instance; because the cast
     * is unchecked, a wrongly typed answer only fails at the caller's assignment.
     */
    @SuppressWarnings("unchecked")
    public static <T> T findAwareComponent(Fragment fragment, Class<T> aClazz) {
        if (fragment != null) {
            // The fragment itself is never asked; the search begins at its parent.
            Fragment parentF = fragment.getParentFragment();
            while (parentF != null) {
                if (parentF instanceof BaseFragmentAware) {
                    Object obj = ((BaseFragmentAware) parentF).getComponent(aClazz);
                    if (obj != null) {
                        return (T) obj;
                    }
                }
                parentF = parentF.getParentFragment();
            }
            Activity parentA = fragment.getActivity();
            while (parentA != null) {
                if (parentA instanceof CommonActivityAware) {
                    Object obj = ((CommonActivityAware) parentA).getInstanceOf(aClazz);
                    if (obj != null) {
                        return (T) obj;
                    }
                }
                parentA = parentA.getParent();
            }
        }
        return null;
    }
}
