/*
 * Screen listing the account's subscription history. It reads the subscriptions response held by
 * SessionManager, converts its entries with ConvertUtil into UISubscription items and shows them
 * in a vertical RecyclerView whose rows are filled through data binding. The list is read once,
 * when the view is created, and this class does not refresh it.
 */
package com.garlavo.feitv.ui.fragment.impl;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.garlavo.feitv.R;
import com.garlavo.feitv.application.SessionManager;
import com.garlavo.feitv.ui.fragment.FEITVBaseFragment;
import com.garlavo.feitv.ui.model.UISubscription;
import com.garlavo.feitv.util.ConvertUtil;
import com.garlavo.services.response.NLSSubscriptionsResponse;

import java.util.List;

public class AccountHistoryFragment extends FEITVBaseFragment {

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_account_history, container, false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupList(view);
    }

    private void setupList(View view) {
        // Binds the root layout and applies its pending values at once, before the list is set up.
        DataBindingUtil.bind(view).executePendingBindings();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        NLSSubscriptionsResponse response = SessionManager.getInstance().getSubscriptionsResponse();
        // A missing response gives a null list, which is still passed to the converter.
        List subs = (response != null) ? response.getSubs() : null;
        mRecyclerView.setAdapter(new OrderHistoryAdapter(getLayoutInflater(), ConvertUtil.convertSubscriptions(subs)));
    }

    private class Holder extends RecyclerView.ViewHolder {
        Holder(View itemView) {
            super(itemView);
        }

        public void bind(UISubscription sub) {
            ViewDataBinding binding = DataBindingUtil.bind(itemView);
            // executePendingBindings makes the row show this item right away instead of on the
            // next frame, which matters when rows are recycled.
            binding.setVariable(3, sub);
            binding.executePendingBindings();
        }
    }

    private class OrderHistoryAdapter extends RecyclerView.Adapter<Holder> {

        private LayoutInflater inflater;
        private List<UISubscription> subscriptions;

        public OrderHistoryAdapter(LayoutInflater inflater, List<UISubscription> subscriptions) {
            this.inflater = inflater;
            this.subscriptions = subscriptions;
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Holder(inflater.inflate(R.layout.list_order_history, parent, false));
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            holder.bind(getItem(position));
        }

        @Override
        public int getItemCount() {
            // A null list gives zero rows, so getItem is not called for it.
            return subscriptions != null ? subscriptions.size() : 0;
        }

        public UISubscription getItem(int position) {
            // Returns null when there is no list; otherwise position is expected to be within
            // range.
            return subscriptions != null ? subscriptions.get(position) : null;
        }
    }
}
