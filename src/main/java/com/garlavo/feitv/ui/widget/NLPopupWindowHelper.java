/*
 * Shows a drop-down list of categories in a popup window under an anchor view. The constructor
 * inflates and binds the list layout. The first show call creates the popup at the given size and
 * sets up the recycler with its adapter and styling. Later calls only swap in new data and show
 * again. Category clicks go through the adapter's listener, and taps on the area around the list
 * dismiss the popup.
 */
package com.garlavo.feitv.ui.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garlavo.feitv.R;
import com.garlavo.feitv.ui.widget.adapter.NLPopupWindowRecyclerAdapter;
import com.garlavo.services.bean.NLSCategory;

import java.util.ArrayList;
import java.util.List;

public class NLPopupWindowHelper {

    @BindView(R.id.ondemand_header_spinner_popup_card_view)
    CardView mCardView;

    @BindView(R.id.ondemand_header_popup_card_recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.ondemand_header_popup_card_recycler_view_layout)
    LinearLayout mRecyclerViewLayout;

    private NLPopupWindowRecyclerAdapter.OnCategoryClickListener categoryClickListener;
    private NLPopupWindowRecyclerAdapter adapter;
    private LinearLayoutManager layoutManager;

    private PopupWindow popupWindow;
    private PopupWindow.OnDismissListener dismissListener;
    private boolean darkTheme = false;
    private View contentView;
    private Activity activity;


    public NLPopupWindowHelper(Activity activity, boolean darkTheme) {
        this.darkTheme = darkTheme;
        this.activity = activity;
        LayoutInflater inflater = LayoutInflater.from(this.activity);
        // The layout is inflated with no parent, and the popup is not created until the first show
        // call.
        contentView = inflater.inflate(R.layout.comp_ondemand_category_spinner_list, null);
        ButterKnife.bind(this, contentView);
    }

    private void createPopup(int width, int height) {
        popupWindow = new PopupWindow(contentView, width, height);
        // A transparent background together with outside touch lets taps outside the popup dismiss
        // it.
        ColorDrawable drawable = new ColorDrawable(Color.parseColor("#00000000"));
        popupWindow.setBackgroundDrawable(drawable);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
        popupWindow.update();
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        // This is whichever dismiss listener was set before the first show. Later ones are applied
        // directly in setOnDismissListener.
        popupWindow.setOnDismissListener(dismissListener);
    }

    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    private void setupRecycler() {
        layoutManager = new LinearLayoutManager(activity);
        adapter = new NLPopupWindowRecyclerAdapter(activity, new ArrayList<NLSCategory>(), darkTheme);
        // The click listener is captured once here. Setting a new one after the first show does
        // not reach the adapter.
        adapter.setOnCategoryClickListener(categoryClickListener);

        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(adapter);
        applyStyle();
        // A tap on the layout around the list closes the popup.
        mRecyclerViewLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onOverlayClick(view);
            }
        });
    }

    private void onOverlayClick(View view) {
        dismiss();
    }

    private void applyStyle() {

        // The light theme raises the card with elevation, while the dark theme darkens the
        // backdrop instead.
        if (!darkTheme) {
            mCardView.setCardElevation(10);
        } else {
            mRecyclerViewLayout.setBackgroundColor(Color.parseColor("#bb000000"));
        }
    }

    public void show(View anchor, int width, int height, int offsetX, int offsetY, List<NLSCategory> data) {
        // Width and height are used only on the first call. Later calls reuse the existing popup
        // at its original size.
        if (popupWindow == null) {
            createPopup(width, height);
            setupRecycler();
        }
        // Each call replaces the shown categories with data.
        adapter.setCategories(data);
        popupWindow.showAsDropDown(anchor, offsetX, offsetY);
    }

    public void setOnCategoryClickListener(NLPopupWindowRecyclerAdapter.OnCategoryClickListener listener) {
        this.categoryClickListener = listener;
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        // Kept for the popup that the first show creates. A null listener is ignored.
        if (listener != null) {
            dismissListener = listener;
            if (popupWindow != null) {
                popupWindow.setOnDismissListener(listener);
            }
        }
    }
}
