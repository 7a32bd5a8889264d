/*
 * Serves as an abstract selector that lists items in a ListView popup, while subclasses supply the
 * count, titles and descriptions. refresh rereads the count, clamps the selection and rebinds this
 * view's own title and description from the selected item. List rows come from an item layout or
 * from a fallback text view. The adapter keeps the rows it built in a weak set, so rows from an
 * earlier layout are never reused. A row click calls onItemClicked, which by default dismisses the
 * popup.
 */
package com.garlavo.media.control.impl;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Checkable;
import android.widget.ListView;
import android.widget.TextView;

import com.garlavo.media.R;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public abstract class CommonListSelector extends CommonBaseSelector {
    protected LayoutInflater layoutInflater;
    private CommonListAdapter adapter;
    private OnListItemClickListener itemClickListener;

    private int titleId, descriptionId;
    private int itemsTitleId, itemsDescriptionId;
    private int itemsLayoutId, itemsMaximumVisibleCount;

    private int count, selection;
    /**
     * Weak keys let rows the ListView drops be garbage collected without removing them from the
     * set by hand.
     */
    private final Set<View> currentItemViews = Collections.newSetFromMap(new WeakHashMap<View, Boolean>());

    public CommonListSelector(Context context) {
        super(context);
        initialize(context, null);
    }

    public CommonListSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context, attrs);
    }

    private void initialize(Context context, AttributeSet attrs) {
        // -1 means nothing is selected, and -1 is also the "unset" value for every id below.
        selection = -1;

        titleId = -1;
        descriptionId = -1;
        itemsLayoutId = -1;

        itemsTitleId = -1;
        itemsDescriptionId = -1;
        itemsMaximumVisibleCount = -1;

        layoutInflater = LayoutInflater.from(context);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        if (attrs == null)
            return;

        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.M_CommonListSelector, 0, 0);
        titleId = attributes.getResourceId(R.styleable.M_CommonListSelector_m_titleId, titleId);
        descriptionId = attributes.getResourceId(R.styleable.M_CommonListSelector_m_descriptionId, descriptionId);

        itemsLayoutId = attributes.getResourceId(R.styleable.M_CommonListSelector_m_itemsLayout, itemsLayoutId);
        itemsTitleId = attributes.getResourceId(R.styleable.M_CommonListSelector_m_itemsTitleId, itemsTitleId);
        itemsDescriptionId = attributes.getResourceId(R.styleable.M_CommonListSelector_m_itemsDescriptionId, itemsDescriptionId);
        itemsMaximumVisibleCount = attributes.getInt(R.styleable.M_CommonListSelector_m_itemsMaximumVisibleCount, itemsMaximumVisibleCount);
        attributes.recycle();

        // Rows fall back to the selector's own ids, so one pair of ids can serve both the selector
        // and its rows.
        if (itemsTitleId == -1)
            itemsTitleId = titleId;
        if (itemsDescriptionId == -1)
            itemsDescriptionId = descriptionId;
    }

    @Override
    protected View createPopupContent() {
        return new ListView(getContext());
    }

    @Override
    protected void setPopupContentView(View contentView) {
        super.setPopupContentView(contentView);
        // super runs before the type check, so a wrong content view is already passed on when this
        // throws.
        if (!(contentView instanceof ListView)) {
            throw new IllegalStateException("Content must extents list view.");
        }

        ListView listView = (ListView) contentView;
        // The adapter and click listener are each created once and shared by every content view
        // set here.
        listView.setAdapter(getAdapter());
        listView.setOnItemClickListener(getOnItemClickListener());
    }

    public void setItemsLayout(int itemsLayout) {
        itemsLayoutId = itemsLayout;
        // Rows built from the old layout are forgotten, so getView builds fresh rows instead of
        // reusing them as convertView.
        currentItemViews.clear();
        getAdapter().notifyDataSetChanged();
    }

    public void setItemsMaximumVisibleCount(int visibleCount) {
        itemsMaximumVisibleCount = visibleCount;
    }

    public void setSelection(int selection) {
        // Not clamped or rebound here; that happens on the next updateCount or refresh.
        this.selection = selection;
    }

    public int getSelection() {
        return selection;
    }

    public void refresh() {
        updateCount();
        getAdapter().notifyDataSetChanged();
    }

    protected void updateCount() {
        // A negative count from the subclass is treated as 0.
        count = Math.max(getCount(), 0);

        // Clamps to the last row, so selection 7 with count 5 becomes 4, and any selection with
        // count 0 becomes -1.
        selection = Math.min(selection, count - 1);
        updateSelectedItem();
    }

    protected void onItemClicked(int position) {
        dismissPopup();
    }

    protected View createItemView(ViewGroup parent) {
        // Both -1 and 0 mean no item layout, which gives the fallback text row.
        if (itemsLayoutId > 0) {
            return layoutInflater.inflate(itemsLayoutId, parent, false);
        } else {
            return new SimpleItemLayout(getContext());
        }
    }

    protected void bindItem(int position) {
        // Binds the selector view itself, using its own ids and not the row ids.
        bindTexts(this, titleId, descriptionId, position);
    }

    protected void bindView(View view, int position) {
        // Fallback rows get a combined text and no checked state, while inflated rows that
        // implement Checkable are checked when they match the selection.
        if (view instanceof SimpleItemLayout) {
            CharSequence title = getTitle(position);
            CharSequence description = getDescription(position);
            ((SimpleItemLayout) view).setTexts(title, description);
        } else {
            if (view instanceof Checkable) {
                ((Checkable) view).setChecked(position == getSelection());
            }
            bindTexts(view, itemsTitleId, itemsDescriptionId, position);
        }
    }

    protected abstract CharSequence getTitle(int position);

    protected abstract CharSequence getDescription(int position);

    protected abstract int getCount();

    private void updateSelectedItem() {
        int selection = getSelection();
        // A selection outside the range leaves the selector's own texts as they were.
        if (selection >= 0 && selection < count)
            bindItem(selection);
    }

    private void bindTexts(View parent, int titleId, int descriptionId, int position) {
        // Ids of -1 are skipped, and views that are not TextViews are ignored.
        if (titleId != -1) {
            View titleView = parent.findViewById(titleId);
            if (titleView instanceof TextView) {
                ((TextView) titleView).setText(getTitle(position));
            }
        }
        if (descriptionId != -1) {
            View descriptionView = parent.findViewById(descriptionId);
            if (descriptionView instanceof TextView) {
                ((TextView) descriptionView).setText(getDescription(position));
            }
        }
    }

    private CommonListAdapter getAdapter() {
        if (adapter == null)
            adapter = new CommonListAdapter();
        return adapter;
    }

    private OnListItemClickListener getOnItemClickListener() {
        if (itemClickListener == null)
            itemClickListener = new OnListItemClickListener();
        return itemClickListener;
    }

    private class CommonListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Uses the count cached by updateCount, so subclass data changes show only after
            // refresh.
            return CommonListSelector.this.count;
        }

        @Override
        public Object getItem(int position) {
            // Rows are identified by position only, with no item object.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is reused only if it was built since the last setItemsLayout.
            if (convertView == null || !currentItemViews.contains(convertView)) {
                convertView = createItemView(parent);
                currentItemViews.add(convertView);
            }
            bindView(convertView, position);
            return convertView;
        }
    }

    private class OnListItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view1, int position, long id) {
            onItemClicked(position);
        }
    }

    private static class SimpleItemLayout extends AppCompatTextView {
        SimpleItemLayout(Context context) {
            super(context);
        }

        /**
         * Joins the title and description with a space. With a null title the description is shown
         * alone.
         */
        void setTexts(CharSequence title, CharSequence description) {
            if (title != null) {
                setText(title);
                if (description != null) {
                    append(" ");
                    append(description);
                }
            } else {
                setText(description);
            }
        }
    }
}
