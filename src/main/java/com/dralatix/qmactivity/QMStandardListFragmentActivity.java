/*
 * Hosts the component's main list fragment, built from the intent extras, in a basic layout, and
 * sends search requests to the component's search intent; analytics reporting is switched off.
 */
package com.dralatix.qmactivity;

import android.content.Intent;
import android.os.Bundle;

import com.dralatix.saa.sfo15.R;

public class QMStandardListFragmentActivity extends QMActionBarFragmentActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
      	// The layout must be set first, since bindContents adds the fragment into R.id.content.
      	setContentView(R.layout.list_fragment_activity_basic);
		setupActivity();
		bindContents();
		styleViews();
	}
	
    @Override
    public boolean shouldReportAnalytics(){
        return false;
    }

	@Override
	protected void setupActivity() {
		super.setupActivity();
	}

	@Override
	protected void styleViews() {

	}

	@Override
	protected void bindContents() {
		Bundle extras = getIntent().getExtras();
		QMFragment frag = qmComponent.getMainFragment(extras);
		getSupportFragmentManager().beginTransaction().add(R.id.content, frag)
		.commit();	
	}
	
	@Override
	public void launchSearchView(){
		Intent intent = qmComponent.getSearchIntent(this);
		if (intent != null){
			startActivity(intent);
		}
	}

}
