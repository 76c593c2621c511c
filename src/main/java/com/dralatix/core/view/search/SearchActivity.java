/*
 * Subclasses supply the adapters, sections, action items and click listener through the abstract
 * hooks, and the base class wires the search box, list, section buttons and header around them.
 * Each text change and each section change ends in filter(), which hands the box's text to the
 * current adapter's filter. The adapter reports its result count back through
 * mSearchResultHandler. mCurrentState, mCurrentUniversalSearchState and mCurrentAdapter are shared
 * with subclasses and rewritten on each section selection, so a subclass reading them sees the
 * last selected section.
 */
package com.dralatix.core.view.search;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dralatix.adapter.QMCursorAdapter;
import com.dralatix.core.tools.log.QL;
import com.dralatix.core.view.search.adapter.QMSearchFilterItem;
import com.dralatix.qmactivity.QMActionBarFragmentActivity;
import com.dralatix.saa.sfo15.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Search screen: a search box filtering mCurrentAdapter (QMCursorAdapter.getFilter) into a list,
 * and a bar of sections (mListOfFilterItems) when there are several. onCreate runs
 * setupActivity, setupAdapters, setupActionItems, bindContents and styleViews; once the
 * subclass is created, the section whose state equals mCurrentUniversalSearchState (else
 * mCurrentState) is selected, or the first one.
 */
public abstract class SearchActivity extends QMActionBarFragmentActivity {

    protected EditText mSearchEditText;
    protected ListView mListView;
    /**
     * Null until a subclass sets it in setupAdapters or a selected section brings one; filter does
     * nothing while it is null.
     */
    protected QMCursorAdapter mCurrentAdapter;
    protected int mCurrentState;
    /**
     * A nonzero value takes priority over mCurrentState when the first section is picked; 0 means
     * unset.
     */
    protected int mCurrentUniversalSearchState;
    protected List<QMSearchFilterItem> mListOfFilterItems = new ArrayList<QMSearchFilterItem>();

    private LinearLayout mFilterBar;
    private View mHeader;
    private ImageView mHeaderImage;
    private TextView mHeaderMessage;
    /**
     * Kept in the same order as mListOfFilterItems, so index i of one is the button of the other;
     * it stays empty while the bar is hidden.
     */
    private final List<Button> mFilterButtons = new ArrayList<Button>();

    /**
     * Bound to the main looper, so the count is handled on the UI thread whatever thread the
     * adapter posts from. Messages other than the result count are ignored, and arg1 carries the
     * count.
     */
    private final Handler mSearchResultHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == QMCursorAdapter.MESSAGE_SEARCH_RESULT_COUNT) {
                QL.with(SearchActivity.this).d("Search results: " + msg.arg1);
            }
        }
    };

    public abstract void setupActionItems();

    /**
     * Must leave mCurrentAdapter and mListOfFilterItems filled, since bindContents reads both
     * right after it.
     */
    public abstract void setupAdapters();

    public abstract AdapterView.OnItemClickListener getItemClickListener();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout comes first because setupActivity looks up its views by id, and setupAdapters
        // runs before bindContents because binding needs the adapters and sections.
        setContentView(R.layout.qm_search);
        setupActivity();
        setupAdapters();
        setupActionItems();
        bindContents();
        styleViews();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Running here, after the subclass's onCreate has returned, lets a subclass set the state
        // fields after calling super.onCreate and still have them decide the selection.
        selectInitialFilterItem();
    }

    @Override
    protected void setupActivity() {
        super.setupActivity();
        mSearchEditText = (EditText) findViewById(R.id.searchEditText);
        mListView = (ListView) findViewById(R.id.searchListView);
        mFilterBar = (LinearLayout) findViewById(R.id.searchFilterBar);
        mHeader = findViewById(R.id.searchHeader);
        mHeaderImage = (ImageView) findViewById(R.id.searchHeaderImage);
        mHeaderMessage = (TextView) findViewById(R.id.searchHeaderMessage);
        mSearchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit reruns the search on the current adapter; setHint does not change the
                // text, so it does not trigger this.
                filter(s.toString());
            }
        });
    }

    @Override
    protected void bindContents() {
        showCurrentAdapter();
        mListView.setOnItemClickListener(getItemClickListener());
        buildFilterBar();
    }

    @Override
    protected void styleViews() {
    }

    /**
     * Shows mCurrentAdapter in the list; layoutId is the row layout the caller uses.
     */
    protected void bindListViewContents(int layoutId) {
        showCurrentAdapter();
    }

    // Not overridable: MessageSearchActivity's bindListViewContents calls bindContents.
    private void showCurrentAdapter() {
        if (mCurrentAdapter != null) {
            mCurrentAdapter.setSearchHandler(mSearchResultHandler);
        }
        // Setting the same adapter again would reset the list, so it is only set when it changed.
        if (mListView.getAdapter() != mCurrentAdapter) {
            mListView.setAdapter(mCurrentAdapter);
        }
    }

    protected void setRowContentView(int layoutRes) {
        bindListViewContents(layoutRes);
    }

    /**
     * Shows a message (with an image: the drawable, else the resource when not 0) above the list;
     * an empty message hides it.
     */
    protected void setListHeaderMessage(int placeholderResId, Drawable placeholder, String message) {
        if (TextUtils.isEmpty(message)) {
            mHeader.setVisibility(View.GONE);
            return;
        }
        mHeaderMessage.setText(message);
        // A drawable wins over the resource id; with neither, only the text shows.
        if (placeholder != null) {
            mHeaderImage.setImageDrawable(placeholder);
            mHeaderImage.setVisibility(View.VISIBLE);
        } else if (placeholderResId != 0) {
            mHeaderImage.setImageResource(placeholderResId);
            mHeaderImage.setVisibility(View.VISIBLE);
        } else {
            mHeaderImage.setVisibility(View.GONE);
        }
        mHeader.setVisibility(View.VISIBLE);
    }

    /**
     * Runs the search again with the text in the box.
     */
    @Override
    public void refresh() {
        filter(mSearchEditText.getText().toString());
    }

    protected void filter(String text) {
        if (mCurrentAdapter != null) {
            mCurrentAdapter.getFilter().filter(text);
        }
    }

    private void buildFilterBar() {
        mFilterBar.removeAllViews();
        mFilterButtons.clear();
        // With no section or a single one there is nothing to switch between, so the bar is hidden
        // and mFilterButtons stays empty.
        if (mListOfFilterItems.size() < 2) {
            mFilterBar.setVisibility(View.GONE);
            return;
        }
        for (final QMSearchFilterItem item : mListOfFilterItems) {
            Button button = new Button(this);
            button.setText(item.getTitle());
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onFilterItemSelected(item);
                }
            });
            // Width 0 with weight 1 gives every button an equal share of the bar.
            mFilterBar.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
            mFilterButtons.add(button);
        }
        mFilterBar.setVisibility(View.VISIBLE);
    }

    private void selectInitialFilterItem() {
        if (mListOfFilterItems.isEmpty()) {
            return;
        }
        // Example: with sections of states 1, 2 and 3, mCurrentUniversalSearchState 0 and
        // mCurrentState 2 select state 2. With mCurrentUniversalSearchState 5 no section matches,
        // so the first section, state 1, is selected even though mCurrentState is 2.
        int wanted = mCurrentUniversalSearchState != 0 ? mCurrentUniversalSearchState : mCurrentState;
        QMSearchFilterItem selected = mListOfFilterItems.get(0);
        for (QMSearchFilterItem item : mListOfFilterItems) {
            if (item.getState() == wanted) {
                selected = item;
                break;
            }
        }
        onFilterItemSelected(selected);
    }

    /**
     * Makes the section current: its state, adapter, search type and hint; the text in the box is
     * searched again.
     */
    protected void onFilterItemSelected(QMSearchFilterItem item) {
        mCurrentState = item.getState();
        mCurrentUniversalSearchState = item.getState();
        // A section built without an adapter keeps the adapter that was current before.
        if (item.getAdapter() != null) {
            mCurrentAdapter = item.getAdapter();
        }
        if (mCurrentAdapter != null) {
            mCurrentAdapter.setSearchType(item.getAdapterSearchType());
        }
        // The search type is set before rebinding and before refresh, so the new search runs with
        // this section's type.
        bindListViewContents(0);
        if (!TextUtils.isEmpty(item.getHint())) {
            mSearchEditText.setHint(item.getHint());
        }
        // indexOf compares with equals, which QMSearchFilterItem does not override, so an item not
        // taken from mListOfFilterItems gives -1 and no button is marked.
        int index = mListOfFilterItems.indexOf(item);
        for (int i = 0; i < mFilterButtons.size(); i++) {
            mFilterButtons.get(i).setSelected(i == index);
        }
        // Reruns the typed text so the list shows this section's results without a new keystroke.
        refresh();
    }
}
