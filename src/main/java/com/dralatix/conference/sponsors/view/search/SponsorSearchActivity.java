/*
 * Shows a search screen over sponsor rows, built on a shared search activity. setupAdapters builds
 * a sponsor cursor adapter from the registered sponsors component and makes it the current
 * adapter. onResume re-filters that adapter with any text already in the search field. Tapping a
 * row opens the component's detail screen for that row.
 */
package com.dralatix.conference.sponsors.view.search;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.dralatix.conference.sponsors.QMSponsorsComponent;
import com.dralatix.conference.sponsors.adapter.SponsorRowCursorAdapter;
import com.dralatix.core.tools.log.QL;
import com.dralatix.core.view.search.SearchActivity;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.localization.L;
import com.dralatix.saa.sfo15.R;
import com.dralatix.utility.picasso.QPicQMContext;

public class SponsorSearchActivity extends SearchActivity {

    public static final int SEARCH_NAME = 0;

    protected SponsorRowCursorAdapter sponsorRowAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public AdapterView.OnItemClickListener getItemClickListener() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The adapter row id is passed under the "ID" extra, so tapping the row with id 42
                // starts the detail intent with ID=42.
                final Intent intent = qmComponent.getDetailIntent(SponsorSearchActivity.this, null);
                QL.with(this).i("Item clicked: " + id);
                Bundle bundle = new Bundle();
                bundle.putLong("ID", id);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        };
    }

    @Override
    protected void onResume(){
        super.onResume();
        final String enteredText = mSearchEditText.getText().toString();
        // Re-applies text that survived the pause, so the list matches the field again; an empty
        // field skips filtering.
        if (!TextUtils.isEmpty(enteredText)) {
            mCurrentAdapter.getFilter().filter(enteredText);
        }
    }

    @Override
    public void setupActionItems() {
        //intentionally left blank
    }

    @Override
    public void setupAdapters() {
        // The lookup gives null when no sponsors component is registered, which is why every use
        // below is null-guarded.
        final QMSponsorsComponent sponsorsComponent = (QMSponsorsComponent) qmQuickEvent.getQMComponentsByName().get(QMSponsorsComponent.getComponentName());

        QMStyleSheet styleSheet = qmQuickEvent.getStyleSheet();
        QPicQMContext mQPicContext = qmQuickEvent.getQPicContext();
        // The DAO and the placeholder drawable are null when no sponsors component is registered.
        sponsorRowAdapter = new SponsorRowCursorAdapter(this,
                mQPicContext, styleSheet, sponsorsComponent == null ? null : sponsorsComponent.getSponsorDAO(), null,
                R.layout.sponsors_row, qmQuickEvent.getQMComponentsByName().get(QMSponsorsComponent.getComponentName()) != null,
                true, sponsorsComponent == null ? null : sponsorsComponent.getPlaceholderDrawable(this));
        // onResume filters mCurrentAdapter, so it must be assigned here.
        mCurrentAdapter = sponsorRowAdapter;
    }

    @Override
    protected void bindContents() {
        super.bindContents();
        mSearchEditText.setHint(L.getString(L.LABEL_SEARCH, getString(R.string.Search)));
        // The only search mode this screen sets.
        mCurrentState = SEARCH_NAME;
    }
}
