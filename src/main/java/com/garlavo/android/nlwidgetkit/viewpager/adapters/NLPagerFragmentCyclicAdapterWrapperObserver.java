/*
 * Relays a data-set change to the fragment cyclic wrapper in the wrapper field, which must be
 * assigned before onChanged runs.
 */
package com.garlavo.android.nlwidgetkit.viewpager.adapters;

import android.database.DataSetObserver;

/**
 * observer for {@link NLPagerFragmentCyclicAdapterWrapper}.
 */
class NLPagerFragmentCyclicAdapterWrapperObserver extends DataSetObserver {
    NLPagerFragmentCyclicAdapterWrapper wrapper;
    @Override
    public void onChanged() {
        super.onChanged();
        wrapper.notifyDataSetChanged();
    }
}
