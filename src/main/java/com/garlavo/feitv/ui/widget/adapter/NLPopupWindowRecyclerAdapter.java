/*
 * Lists NLSCategory items for a popup, building each row in PopupWindowViewHolder from the
 * item_ondemand_category_spinner layout. Binding passes each row its category, the click listener
 * and a flag. That flag is true only for the last row, and only when lastItemEnabled was set in
 * the constructor. setCategories swaps the list and redraws, while setOnCategoryClickListener
 * reaches only rows bound after it is called.
 */
package com.garlavo.feitv.ui.widget.adapter;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.garlavo.feitv.R;
import com.garlavo.services.bean.NLSCategory;

import java.util.List;

public class NLPopupWindowRecyclerAdapter extends RecyclerView.Adapter {

    private Context context;
    private boolean lastItemEnabled = false;
    private List<NLSCategory> categories;
    private OnCategoryClickListener listener;

    public NLPopupWindowRecyclerAdapter(Context mContext, List<NLSCategory> categories, boolean lastItemEnabled) {
        this.context = mContext;
        this.categories = categories;
        this.lastItemEnabled = lastItemEnabled;
    }

    public PopupWindowViewHolder createPopupHolder(ViewGroup parent, int viewType) {
        return new PopupWindowViewHolder(DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.item_ondemand_category_spinner, parent, false));
    }

    public void bindPopupHolder(PopupWindowViewHolder holder, int position) {
        // Example: with four categories and lastItemEnabled true, only position 3 gets true; with
        // lastItemEnabled false, every row gets false.
        holder.bind(categories.get(position), position == categories.size()-1 && lastItemEnabled,listener);
    }


    @Override
    public int getItemCount() {
        // A null list counts as empty, so bindPopupHolder is never asked to read a null list.
        return categories == null ? 0 : categories.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createPopupHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindPopupHolder((PopupWindowViewHolder) holder, position);
    }

    public void setOnCategoryClickListener(OnCategoryClickListener listener) {
        this.listener = listener;
    }

    public interface OnCategoryClickListener {
        void onCategoryClick(NLSCategory category);
    }

    public void setCategories(List<NLSCategory> categories) {
        // The list is kept by reference, and a null list empties the popup.
        this.categories = categories;
        notifyDataSetChanged();
    }
}
