/*
 * Lists UIEpg entries in EpgViewHolder rows and, acting as OnEpgItemView, routes row clicks to a
 * Callback that owns the selected entry. When a row is bound, its entry is compared with
 * callback.getSelectedEpg() to mark it selected, and the lock display flag is read from
 * callback.isShowLockState(). The adapter's own showLockState field is copied onto every entry's
 * selected flag by setEpgs and setShowLockState, and the holder reads that flag as
 * epg.isSelected(). A click calls selectEpg and then rebinds every row.
 */
package com.garlavo.feitv.ui.widget.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garlavo.android.nlwidgetkit.customrecyclerview.NLBaseAdapter;
import com.garlavo.android.nlwidgetkit.customrecyclerview.NLBaseViewHolder;
import com.garlavo.feitv.R;
import com.garlavo.feitv.ui.model.UIEpg;
import com.garlavo.feitv.ui.passiveview.OnEpgItemView;

import java.util.List;

public class EpgAdapter extends NLBaseAdapter implements OnEpgItemView{

    private LayoutInflater inflater;
    private List<UIEpg> epgs;
    private Callback callback;
    /**
     * Pushed onto every entry whenever the list or this flag changes.
     */
    private boolean showLockState = true;


    public EpgAdapter(Context context,Callback callback) {
        inflater = LayoutInflater.from(context);
        this.callback = callback;
    }

    public NLBaseViewHolder createEpgHolder(ViewGroup parent, int viewType) {
        return new EpgViewHolder(inflater.inflate(R.layout.list_epg_item, parent, false),this);
    }

    public void bindEpgHolder(NLBaseViewHolder holder, int position) {
        boolean selected = false;
        // With no selected entry from the callback, every row stays unselected. The match uses
        // equals, so an equal copy of the entry also counts as selected.
        if(callback.getSelectedEpg() != null){
            selected = getEpg(position).equals(callback.getSelectedEpg());
        }
        // The row gets the callback's flag, not this adapter's field.
        boolean showLockState = callback.isShowLockState();
        ((EpgViewHolder)holder).bind(getEpg(position),selected,showLockState);
    }


    @Override
    public int getItemCount() {
        return epgs != null ?epgs.size() : 0;
    }

    public UIEpg getEpg(int position) {
        // Returns null when no list is set; when a list is set, an out-of-range position throws.
        return  epgs != null ?epgs.get(position) : null;
    }

    public List<UIEpg> getEpgs() {
        return this.epgs;
    }

    public void setEpgs(List<UIEpg> epgs) {
        // The list is kept by reference, not copied.
        this.epgs = epgs;
        if(this.epgs != null){
            for(UIEpg epg : this.epgs){
                epg.setSelected(showLockState);
            }
        }
        notifyDataSetChanged();
    }

    public void setShowLockState(boolean showLockState){
        // Passing the current value does nothing, so no redraw is triggered.
        if(this.showLockState != showLockState){
            this.showLockState = showLockState;
            if(this.epgs != null){
                for(UIEpg epg : this.epgs){
                    epg.setSelected(showLockState);
                }
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createEpgHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindEpgHolder((NLBaseViewHolder) holder, position);
    }

    @Override
    public void onEpgItemClick(View view, UIEpg epg) {
        callback.selectEpg(epg);
        // A full redraw is needed because both the newly selected row and the previously selected
        // one change how they look.
        notifyDataSetChanged();
    }

    public interface Callback {
        void selectEpg(UIEpg epg);

        UIEpg getSelectedEpg();

        boolean isShowLockState();
    }
}
