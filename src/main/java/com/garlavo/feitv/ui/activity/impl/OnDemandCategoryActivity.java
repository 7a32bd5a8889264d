/*
 * Shows on-demand programs for one category, with a toolbar spinner for switching between
 * categories. The selected category and the category list are read from intent extras before the
 * program fragment is built from them. Picking a spinner entry updates the shared selectedCategory
 * and passes it to that same fragment. A toolbar search view is attached the same way as on the
 * main screen.
 */
package com.garlavo.feitv.ui.activity.impl;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.balysv.materialmenu.MaterialMenuDrawable;
import com.garlavo.feitv.R;
import com.garlavo.feitv.ui.activity.FEITVBaseActivity;
import com.garlavo.feitv.ui.fragment.impl.OnDemandProgramFragment;
import com.garlavo.feitv.ui.widget.SearchViewHelper;
import com.garlavo.services.bean.NLSCategory;

import java.util.ArrayList;
import java.util.List;

public class OnDemandCategoryActivity extends FEITVBaseActivity {

    @BindView(R.id.titleSpinner)
    Spinner titleSpinner;

    /**
     * Starts empty, so the spinner and fragment have a list when the intent carries none.
     */
    private ArrayList<NLSCategory> categories = new ArrayList<>();

    private NLSCategory selectedCategory;

    private OnDemandProgramFragment programFragment;

    private SearchViewHelper searchViewHelper;

    @Override
    public void performCreate(Bundle savedInstanceState) {
        super.performCreate(savedInstanceState);

        setContentView(R.layout.activity_ondemand_category);
        ButterKnife.bind(this);

        // Must run before the fragment is created, because the fragment is built from the extras
        // it reads.
        routeIntent();

        searchViewHelper = new SearchViewHelper(this);
        searchViewHelper.setExpandListener(actionExpandListener);

        // Created before initTitleSpinner, because the spinner listener calls setCategory on this
        // fragment.
        programFragment = OnDemandProgramFragment.newInstance(selectedCategory, categories);
        pushFragment(programFragment, "");

        initTitleSpinner();
    }

    private void routeIntent() {
        Intent intent = getIntent();
        // Each extra is read only when present; otherwise selectedCategory stays null and
        // categories stays empty.
        if (intent.hasExtra("EXTRA_KEY_ONDEMAND_CATEGORY")) {
            selectedCategory = (NLSCategory) getIntent().getSerializableExtra("EXTRA_KEY_ONDEMAND_CATEGORY");
        }
        if (intent.hasExtra("EXTRA_KEY_ONDEMAND_CATEGORY_LIST")) {
            categories = (ArrayList<NLSCategory>) getIntent().getSerializableExtra("EXTRA_KEY_ONDEMAND_CATEGORY_LIST");
        }
    }

    private void initTitleSpinner() {
        populateTitleSpinner();
        if (selectedCategory != null) {
            int index = findCategoryIndex(selectedCategory);
            // findCategoryIndex returns categories.size() when no id matches. With three
            // categories, a match on the second gives 1 and is selected, while no match gives 3
            // and the selection is left alone.
            if (index < categories.size()) {
                titleSpinner.setSelection(index, false);
            }
        }
    }

    @Override
    protected MaterialMenuDrawable.IconState getBurgerIconState() {
        return MaterialMenuDrawable.IconState.ARROW;
    }

    @Override
    protected void onResume() {
        super.onResume();

        searchViewHelper.clearSearchFocus();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);

        MenuItem searchItem = menu.findItem(R.id.search_view);
        searchViewHelper.attachMenuItem(searchItem);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onBackPressed() {
        // An open search is dismissed first; otherwise back is handled by the base class in both
        // branches.
        if (searchViewHelper.dismissSearchView()) {
            return;
        }

        if (!isFragmentShowing()) {
            super.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    private void populateTitleSpinner() {
        List<String> categoryNames = buildCategoryNames(categories);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.item_spinner, categoryNames);
        adapter.setDropDownViewResource(R.layout.item_spinner_dropdown);
        titleSpinner.setAdapter(adapter);
        titleSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes categories directly, because buildCategoryNames kept the same
                // order.
                selectedCategory = categories.get(i);
                programFragment.setCategory(selectedCategory);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    private List<String> buildCategoryNames(List<NLSCategory> categories) {
        // Returns an empty list for a null or empty list, otherwise one name per category in list order.
        if (categories == null || categories.isEmpty()) {
            return new ArrayList<>();
        }
        List<String> names = new ArrayList<>(categories.size());
        for (NLSCategory category : categories) {
            names.add(category.getName());
        }
        return names;
    }

    /**
     * Counts categories until one has an id equal to the target's, so the result is the first
     * match's position, or the list size when none matches.
     */
    private int findCategoryIndex(NLSCategory target) {
        int index = 0;
        for (NLSCategory category : categories) {
            if (category.getId().equals(target.getId())) {
                break;
            }
            index++;
        }
        return index;
    }

    private void handleSearchExpanded(boolean expanded) {
        // Only collapsing the search calls canNavigateBack; expanding does nothing here.
        if (!expanded) {
            canNavigateBack();
        }
    }

    private final SearchViewHelper.ActionExpandListener actionExpandListener = this::handleSearchExpanded;
}
