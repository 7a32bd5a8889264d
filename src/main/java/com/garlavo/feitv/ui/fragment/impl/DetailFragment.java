/*
 * Shows one program's details as a single RecyclerView list. On phones the list starts with a main
 * item for the program; when related programs exist, a localized "related" header string follows,
 * then each related program. The program comes from the fragment arguments. onViewCreated runs
 * initPage to build the adapter before calling bindProgram, because bindProgram and updateRelated
 * return early while the adapter is null. Each change rebuilds the adapter's flat list of mixed
 * objects, and getItemViewType maps that list onto three holder kinds. Taps on related rows reach
 * the host's CommonFragmentCallback through programClickListener.
 */
package com.garlavo.feitv.ui.fragment.impl;

import android.app.Activity;
import android.content.Context;
import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.garlavo.android.nlwidgetkit.imageview.NLImageView;
import com.garlavo.app.core.application.manager.DeviceManager;
import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.feitv.R;
import com.garlavo.feitv.databinding.ItemDetailHeaderBinding;
import com.garlavo.feitv.databinding.ItemDetailMainBinding;
import com.garlavo.feitv.databinding.ItemDetailRelatedBinding;
import com.garlavo.feitv.ui.fragment.FEITVBaseFragment;
import com.garlavo.feitv.ui.fragment.callback.CommonFragmentCallback;
import com.garlavo.feitv.ui.listener.OnProgramClickListener;
import com.garlavo.feitv.ui.model.UIDetailHeader;
import com.garlavo.feitv.ui.model.UIDetailItem;
import com.garlavo.feitv.ui.widget.RecyclerViewDivider;
import com.garlavo.feitv.util.ProgramUtil;
import com.garlavo.feitv.util.ViewUtil;
import com.garlavo.services.bean.NLSProgram;

import java.util.ArrayList;
import java.util.List;

public class DetailFragment extends FEITVBaseFragment {

    /**
     * Resolved from the host in onAttach and set to null in onDetach, so programClickListener must
     * check it before use.
     */
    private CommonFragmentCallback callback;

    private DetailAdapter adapter;

    @BindView(R.id.detail_recycler_view) RecyclerView mRecyclerView;


    /**
     * onViewCreated reads the program back under the same "EXTRAS_PROGRAM" key. A null program
     * gives an empty list: no main item and no related section.
     */
    public static DetailFragment newInstance(NLSProgram program) {
        DetailFragment fragment = new DetailFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("EXTRAS_PROGRAM", program);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Activity act) {
        super.onAttach(act);
        callback = getComponent(CommonFragmentCallback.class);
    }

    @Override
    public void onDetach() {
        callback = null;
        super.onDetach();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Tablets get the same gray that initPage uses for the divider color.
        if (!DeviceManager.getInstance().isPhone()) {
            view.setBackgroundColor(Color.parseColor("#e1e1e1"));
        }

        initPage();

        // getArguments() is dereferenced without a check, so the fragment is expected to be
        // created through newInstance.
        Object program = getArguments().getSerializable("EXTRAS_PROGRAM");
        bindProgram((NLSProgram)program);
    }

    /**
     * Public so a new program can be shown later on the same page. Related programs are replaced
     * first; only on phones is the program itself handed to the adapter, so on other devices the
     * list holds just the related section.
     */
    public void bindProgram(NLSProgram program) {
        if (adapter == null) {
            return;
        }

        List<NLSProgram> related = null;
        // A null program or one ProgramUtil reports as not on air shows no related programs; an
        // empty list clears any previous ones.
        if (program == null || ProgramUtil.isNotOnAir(program)) {
            related = new ArrayList<>();
        } else {
            related = program.getRelatedCategory();
        }
        updateRelated(related);

        if (DeviceManager.getInstance().isPhone()) {
            adapter.setProgram(program);
        }
    }

    private void updateRelated(List<NLSProgram> programs) {
        if (adapter == null) {
            return;
        }

        adapter.setRelatedPrograms(programs);
        // Jumps back to the first row so new content is not shown from the old scroll offset.
        mRecyclerView.scrollToPosition(0);
    }

    private void initPage() {
        adapter = new DetailAdapter(getActivity());
        mRecyclerView.setAdapter(adapter);

        // Only non-phone layouts get a divider between rows.
        if (!DeviceManager.getInstance().isPhone()) {
            RecyclerViewDivider divider = new RecyclerViewDivider(getActivity(),
                    1, 2,
                    Color.parseColor("#e1e1e1"));
            mRecyclerView.addItemDecoration(divider);
        }
    }

    /**
     * Holds the program and the related list and derives the displayed rows from them in
     * refreshItems; both setters rebuild the whole list.
     */
    private class DetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private LayoutInflater inflater;
        /**
         * Mixed row objects in display order: optional NLSProgram main item, optional header
         * String, then related NLSProgram items.
         */
        private List<Object> items;

        private List<NLSProgram> relatedPrograms;
        private NLSProgram program;

        public DetailAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
            this.items = new ArrayList<>();

            this.relatedPrograms = new ArrayList<>();
        }

        /**
         * Copies the given elements into its own list after clearing it, and treats null as empty.
         */
        protected void setRelatedPrograms(List<NLSProgram> programs) {
            this.relatedPrograms.clear();
            if (programs != null) {
                this.relatedPrograms.addAll(programs);
            }
            refreshItems();
        }

        public void setProgram(NLSProgram program) {
            this.program = program;
            refreshItems();
        }

        /**
         * Example: on a phone with a program and 3 related programs, items becomes [program,
         * header, r1, r2, r3], 5 rows. On a tablet with the same data it is [header, r1, r2, r3].
         * With no related programs the header is left out too.
         */
        private void refreshItems() {
            items.clear();

            if (DeviceManager.getInstance().isPhone() && program != null) {
                items.add(program);
            }

            if (!relatedPrograms.isEmpty()) {
                // The header row is stored as its String; onBindViewHolder fetches the localized
                // string again rather than reading this item.
                items.add(ConfigurationManager.NLConfigurations.NLLocalization.getLocalizedString("nl.p.detail.related"));
                items.addAll(relatedPrograms);
            }

            notifyDataSetChanged();
        }

        // 10: main program, 20: related header, 30: related program
        @Override
        public int getItemViewType(int position) {
            // The position test comes before the instanceof test, so on phones row 0 gets type 10
            // whatever object it holds. A String row gets 20, and any other row gets 30.
            Object item = items.get(position);
            if (position == 0 && DeviceManager.getInstance().isPhone()) {
                return 10;
            } else if (item instanceof String) {
                return 20;
            } else {
                return 30;
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Type 10 inflates the main layout, 20 the header layout, and every other value the
            // related-item layout.
            if (10 == viewType) {
                ItemDetailMainBinding binding = DataBindingUtil.inflate(inflater, R.layout.item_detail_main, parent, false);
                return new DetailMainHolder(binding);

            } else if (20 == viewType) {
                return new DetailHeaderHolder(DataBindingUtil.inflate(inflater, R.layout.item_detail_header, parent,
                        false));

            } else {
                return new DetailRelatedVideoHolder(DataBindingUtil.inflate(inflater, R.layout.item_detail_related, parent,
                        false));
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // This check is separate from the following if/else, which matches neither header nor
            // related holders for a main holder.
            if (holder instanceof DetailMainHolder) {
                ((DetailMainHolder)holder).bind((NLSProgram) items.get(position));
            }
            // The header's highlight flag is the phone check, so it is highlighted on phones only.
            if (holder instanceof DetailHeaderHolder) {
                ((DetailHeaderHolder)holder).bind(
                        ConfigurationManager.NLConfigurations.NLLocalization.getLocalizedString("nl.p.detail.related"),
                        DeviceManager.getInstance().isPhone());
            } else if(holder instanceof DetailRelatedVideoHolder) {
                ((DetailRelatedVideoHolder)holder).bind((NLSProgram) items.get(position), programClickListener);
            }
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }
    }

    /**
     * Related-row taps are forwarded to the host with a second argument of true; a tap after
     * onDetach is dropped because callback is then null.
     */
    private final OnProgramClickListener programClickListener = new OnProgramClickListener() {
        @Override
        public void onProgramClick(NLSProgram program) {
            if (callback != null) {
                callback.onProgramSelected(program, true);
            }
        }
    };

    /**
     * Each bind wraps the program in a new UIDetailItem for the layout binding and loads its image
     * URL into the picture view, which is looked up once in the constructor.
     */
    private static class DetailRelatedVideoHolder extends RecyclerView.ViewHolder {
        private final ItemDetailRelatedBinding binding;
        private NLImageView picture;

        public DetailRelatedVideoHolder(ItemDetailRelatedBinding binding) {
            super(binding.getRoot());
            this.binding = binding;

            picture = (NLImageView) itemView.findViewById(R.id.picture_video_detail);
        }

        public void bind(NLSProgram program, OnProgramClickListener programClickListener) {
            UIDetailItem item = new UIDetailItem(program);

            binding.setItem(item);
            binding.setProgramClickListener(programClickListener);

            ViewUtil.setImageUri(picture, item.getImageUrl());
        }
    }

    /**
     * Views are looked up once in the constructor, and the click listener is attached there too,
     * so it stays across rebinds.
     */
    public static class DetailMainHolder extends RecyclerView.ViewHolder {
        private final ItemDetailMainBinding binding;

        View description;

        ImageView detailsArrow;

        View detailsView;

        TextView timeInfo;

        public DetailMainHolder(ItemDetailMainBinding binding) {
            super(binding.getRoot());
            this.binding = binding;

            description = itemView.findViewById(R.id.detail_main_des);
            detailsArrow = (ImageView) itemView.findViewById(R.id.detail_main_details_btn_arrow);
            detailsView = itemView.findViewById(R.id.detail_main_details_view);
            timeInfo = (TextView) itemView.findViewById(R.id.program_timeinfo);

            setupClickListener();
        }

        /**
         * A null program clears the binding's item and returns before timeInfo is touched.
         * Otherwise a program that has not ended gets its schedule text, and an ended one shows
         * its subtitle.
         */
        public void bind(NLSProgram program) {
            UIDetailItem item;
            if (program == null) {
                item = null;
                binding.setItem(null);

                return;
            } else {
                item = new UIDetailItem(program);
            }

            if (item.isNotEnded()) {
                item.applyScheduleText(timeInfo.getContext(), timeInfo);
            } else {
                timeInfo.setText(item.getSubtitle());
            }

            binding.setItem(item);
        }

        public void setupClickListener() {
            detailsView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleDetails(v);
                }
            });
        }

        /**
         * Hiding the description sets the up arrow; showing it sets the down arrow. The view
         * argument is not used.
         */
        private void toggleDetails(View view) {
            if (description.getVisibility() == View.VISIBLE) {
                detailsArrow.setImageResource(R.drawable.common_arrow_dropdown_up);
                ViewUtil.setViewVisibility(description, View.GONE);
            } else {
                detailsArrow.setImageResource(R.drawable.common_arrow_dropdown_down);
                ViewUtil.setViewVisibility(description, View.VISIBLE);
            }
        }
    }

    /**
     * Wraps the title and highlight flag in a UIDetailHeader for the header layout.
     */
    private static class DetailHeaderHolder extends RecyclerView.ViewHolder {

        private final ItemDetailHeaderBinding binding;

        public DetailHeaderHolder(ItemDetailHeaderBinding binding) {
            super(binding.getRoot());

            this.binding = binding;
        }

        public void bind(String headerTitle, boolean isHighlight) {
            binding.setHeader(new UIDetailHeader(headerTitle, isHighlight));
        }
    }
}
