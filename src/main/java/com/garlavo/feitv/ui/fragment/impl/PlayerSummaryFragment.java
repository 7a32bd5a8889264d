/*
 * Shows a program's summary by inflating the detail main layout and filling it through
 * DetailFragment's main holder. newInstance stores the program under "EXTRAS_PROGRAM", and
 * onViewCreated reads it back and binds it.
 */
package com.garlavo.feitv.ui.fragment.impl;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garlavo.feitv.R;
import com.garlavo.feitv.databinding.ItemDetailMainBinding;
import com.garlavo.feitv.ui.fragment.FEITVBaseFragment;
import com.garlavo.services.bean.NLSProgram;

import java.io.Serializable;

public class PlayerSummaryFragment extends FEITVBaseFragment {

  public static PlayerSummaryFragment newInstance(NLSProgram program) {
    PlayerSummaryFragment fragment = new PlayerSummaryFragment();
    Bundle extras = new Bundle();
    extras.putSerializable("EXTRAS_PROGRAM", program);
    fragment.setArguments(extras);
    return fragment;
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.item_detail_main, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    Serializable extra = getArguments().getSerializable("EXTRAS_PROGRAM");
    // A missing value or one of another type becomes null, and that null is passed on to the
    // holder's bind.
    NLSProgram program = extra instanceof NLSProgram ? (NLSProgram) extra : null;
    DetailFragment.DetailMainHolder mainHolder = new DetailFragment.DetailMainHolder((ItemDetailMainBinding) DataBindingUtil.bind(view));
    mainHolder.bind(program);
  }
}
