/*
 * Builds a swipeable carousel of lead items for a host activity. The constructor inflates the
 * carousel layout and binds the pager and dots views. bindLeads then turns each lead into a
 * data-bound item view, and the inner adapter serves those prebuilt items to the pager. A click on
 * an item that has an action is tracked first, then passed to the activity's fragment callback as
 * either a link or a program selection.
 */
package com.garlavo.feitv.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.databinding.DataBindingUtil;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garlavo.android.nlwidgetkit.viewpager.NLPagerDotsView;
import com.garlavo.android.nlwidgetkit.viewpager.NLViewPager;
import com.garlavo.android.tracking.core.NLTracking;
import com.garlavo.android.tracking.core.param.event.NLTrackingPageParams;
import com.garlavo.engine.ui.activity.CommonActivityAware;
import com.garlavo.feitv.R;
import com.garlavo.feitv.databinding.ItemHomeDlBinding;
import com.garlavo.feitv.ui.fragment.callback.CommonFragmentCallback;
import com.garlavo.feitv.ui.model.UIDynamicLead;

import java.util.ArrayList;
import java.util.List;

public class DLHelper {
    private final Context context;
    @BindView(R.id.view_pager_cyclic)
    NLViewPager mViewPagerCyclic;
    @BindView(R.id.pager_dots)
    NLPagerDotsView mPagerDotsView;
    private List<ItemHomeDlBinding> items;
    private final LayoutInflater inflater;
    private CommonFragmentCallback fragmentCallback;
    private final View rootView;

    /**
     * The fragment callback is only looked up when the activity implements CommonActivityAware.
     * Otherwise it stays null, and item clicks are only tracked.
     */
    public DLHelper(Activity activity, ViewGroup parent) {
        context = activity;
        inflater = LayoutInflater.from(context);
        if (activity instanceof CommonActivityAware) {
            fragmentCallback = ((CommonActivityAware) activity).getInstanceOf(CommonFragmentCallback.class);
        }
        // The view is inflated without being attached to the parent, so the caller must add
        // getRootView() to the hierarchy itself.
        rootView = inflater.inflate(R.layout.comp_home_dl, parent, false);
        // Fills the annotated pager and dots fields from the inflated root. It must follow the
        // inflate call, or those fields stay null.
        ButterKnife.bind(this, rootView);
    }

    public View getRootView() {
        return rootView;
    }

    public void bindLeads(List<UIDynamicLead> leads) {
        // A null or empty list detaches the adapter, so the carousel shows no pages.
        if (leads == null || leads.isEmpty()) {
            mViewPagerCyclic.setAdapter(null);
        } else {
            // Each call rebuilds every item binding from scratch, so views from an earlier call
            // are not reused.
            items = new ArrayList<>(leads.size());
            for (final UIDynamicLead lead : leads) {
                items.add(createItemBinding(lead));
            }
            mViewPagerCyclic.setAdapter(new DLAdapter());
            mViewPagerCyclic.setDotsView(mPagerDotsView);
        }

    }

    private ItemHomeDlBinding createItemBinding(final UIDynamicLead lead) {
        // The pager is passed only to supply layout params. The item is not attached here; the
        // adapter adds it when the page is instantiated.
        final ItemHomeDlBinding binding = DataBindingUtil.inflate(inflater, R.layout.item_home_dl, mViewPagerCyclic, false);
        binding.setItem(lead);
        // Leads without an action get no click listener and so are never tracked.
        if (lead.hasAction()) {
            binding.getRoot().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onLeadClick(lead, view);
                }
            });
        }
        return binding;
    }

    final void onLeadClick(UIDynamicLead lead, View view) {
        // The click is tracked before the null-callback check, so it is recorded even when no
        // callback exists to act on it.
        NLTrackingPageParams trackingParams = new NLTrackingPageParams("Featured/DL", "CLICK", "Home");
        trackingParams.putInt("id", lead.getId());
        trackingParams.putString("name", lead.getTitle());
        NLTracking.getInstance().trackPage(trackingParams);
        if (fragmentCallback == null) {
            return;
        }

        // A link is checked before a program. A lead that is neither does nothing beyond the
        // tracking.
        if (lead.isLink()) {
            fragmentCallback.onAction(lead.getTitle(), lead.getLink());
        } else if (lead.isProgram()) {
            if (lead.hasEventId()) {
                fragmentCallback.onProgramSelected(lead.getLead().getProgram(), false);
            } else {
                fragmentCallback.onProgramSelected(lead.getLead().getProgram(), false);
            }
        }
    }

    /**
     * Each pager page object is the item binding itself, and a page's view is matched by that
     * binding's root.
     */
    private class DLAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The same binding instance is returned for a position every time. destroyItem removes
            // its root, so it can be added again later without a "view already has a parent"
            // error.
            ItemHomeDlBinding itemHomeDlBinding = items.get(position);
            container.addView(itemHomeDlBinding.getRoot());
            return itemHomeDlBinding;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(((ItemHomeDlBinding) object).getRoot());
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == ((ItemHomeDlBinding) object).getRoot();
        }
    }
}
