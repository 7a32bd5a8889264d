/*
 * Shows one row per UICategory, using the item_ondemand_recycle layout in an
 * OnDemandCategoryHolder. Each bind passes the category and the OnDemandCategoryItemView set
 * through setCategoryItemView. Rows bound before that setter is called receive null instead. Both
 * the constructor and setCategories keep the list by reference.
 */
package com.garlavo.feitv.ui.widget.adapter;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.garlavo.feitv.R;
import com.garlavo.feitv.ui.model.UICategory;
import com.garlavo.feitv.ui.passiveview.OnDemandCategoryItemView;
import com.garlavo.feitv.ui.viewholder.OnDemandCategoryHolder;

import java.util.List;

public class OnDemandRecyclerAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<UICategory> categories;
    private OnDemandCategoryItemView categoryItemView;

    public OnDemandRecyclerAdapter(Context mContext, List<UICategory> categories) {
        this.context = mContext;
        this.categories = categories;
    }

    public void setCategoryItemView(OnDemandCategoryItemView categoryItemView) {
        // Affects only rows bound after this call; rows already on screen keep what they were
        // given.
        this.categoryItemView = categoryItemView;
    }

    public OnDemandCategoryHolder createCategoryHolder(ViewGroup parent, int viewType) {
        return new OnDemandCategoryHolder(DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.item_ondemand_recycle, parent, false));
    }

    public void bindCategoryHolder(OnDemandCategoryHolder holder, int position) {
        holder.bindCategory(categories.get(position), categoryItemView);
    }


    @Override
    public int getItemCount() {
        // The list must not be null, since size() is called here with no null check, so the
        // constructor and setCategories both need a list.
        return categories.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCategoryHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindCategoryHolder((OnDemandCategoryHolder) holder, position);
    }

    public void setCategories(List<UICategory> categories) {
        // The change is not announced to the view, so the caller must notify the adapter for the
        // new rows to appear.
        this.categories = categories;
    }
}
