/*
 * Base dialog fragment that reports each lifecycle step through FabricUtil and widens component
 * lookup beyond what BaseDialogFragment finds on its own. Subclasses get both by extending it and
 * calling through to super in every overridden lifecycle method.
 */
package com.garlavo.feitv.ui.fragment;

import android.os.Bundle;
import android.view.View;

import com.garlavo.engine.ui.fragment.BaseDialogFragment;
import com.garlavo.engine.ui.util.NLFragments;
import com.garlavo.feitv.util.FabricUtil;

public class FEITVBaseDialogFragment extends BaseDialogFragment {

    /**
     * Returns the BaseDialogFragment result when it is non-null, and only then asks
     * NLFragments.findAwareComponent, so a type the superclass already supplies never reaches the
     * fallback.
     */
    @Override
    public <T> T getComponent(Class<T> componentType) {
        T comp = super.getComponent(componentType);
        if (comp != null) {
            return comp;
        }
        return NLFragments.findAwareComponent(this, componentType);
    }

    /**
     * Logging in the constructor covers every instance, whichever code creates it.
     */
    public FEITVBaseDialogFragment() {
        FabricUtil.logFragmentNewInstance(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FabricUtil.logFragmentViewCreated(this,getArguments());

    }

    @Override
    public void onPause() {
        FabricUtil.logFragmentPaused(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        FabricUtil.logFragmentResumed(this);
        super.onResume();
    }

    @Override
    public void onStart() {
        FabricUtil.logFragmentStart(this);
        super.onStart();
    }

    @Override
    public void onStop() {
        FabricUtil.logFragmentStop(this);
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        FabricUtil.logFragmentViewDestroyed(this);
        super.onDestroyView();
    }
}
