/*
 * Hosts one interactive-map detail fragment in the content container and relays search launches
 * and activity results to it. onCreate sets the layout before bindContents, so R.id.content exists
 * when the fragment is added. The fragment kept in frag is both the target of onActivityResult and
 * the source of the map id passed to search.
 */
package com.dralatix.conference.interactivemaps.view.details;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;

import com.dralatix.conference.interactivemaps.QMInteractiveMapsComponent;
import com.dralatix.qmactivity.QMActionBarFragmentActivity;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.saa.sfo15.R;

public class InteractiveMapDetailsFragmentActivity extends QMActionBarFragmentActivity {	
	
	private QMFragment frag;
	/**
	 * Request code for the landmark search started from the search item; its result returns
	 * through onActivityResult.
	 */
	private static final int REQUEST_LANDMARK_SEARCH = 66;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.list_fragment_activity_basic);

		setupActivity();

		bindContents();
		
		styleViews();
	}
	
	@Override
	protected void styleViews(){
		
	}
	
	@Override
	protected void bindContents(){
		FragmentManager fManager = getSupportFragmentManager();
		// After a recreation the restored fragment is kept, and no second one is added over it.
		frag = (QMFragment) fManager.findFragmentById(R.id.content);
		if (frag != null) {
			return;
		}
		FragmentTransaction fTransaction = fManager.beginTransaction();

		// Retrieve arguments from extras
		Bundle bundle = getIntent().getExtras();
		
		// Only a "map_record_ID" extra selects the component's overload that takes the bundle, so
		// the fragment gets the requested map; without it the plain detail fragment is used.
		if(bundle != null && bundle.containsKey("map_record_ID")){
			frag = ((QMInteractiveMapsComponent)qmComponent).getDetailFragment(this, null, bundle);
		} else {
			frag = qmComponent.getDetailFragment(this, null);
		}
		
		fTransaction.add(R.id.content, frag);

		fTransaction.commit();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		switch (item.getItemId()) {
			case R.id.search:
				Intent intent = qmComponent.getSearchIntent(getApplicationContext());
				Bundle bundle = new Bundle();
				// The map id is copied from the fragment's arguments rather than the intent.
				// activityIsCalledForReturn tells the search screen that a result is expected.
				if(frag != null){
					Bundle args = frag.getArguments();
					if(args != null && args.containsKey("map_record_ID")){
						bundle.putLong("map_record_ID", args.getLong("map_record_ID"));
					}
				}

				bundle.putBoolean("activityIsCalledForReturn", true);
				intent.putExtras(bundle);

				startActivityForResult(intent, REQUEST_LANDMARK_SEARCH);
				
			break;
			default: handled = super.onOptionsItemSelected(item);
				break;
		}

		return handled;
	}
	
	@Override
	public void refresh(){
		
	}

	@Override
	protected void launchSearchView() {
		
	}

	@Override
	public boolean shouldReportAnalytics() {
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent){
		// The cast requires the hosted fragment to extend InteractiveMapDetailsBaseFragment; every
		// result goes to it, whatever its request code.
		InteractiveMapDetailsBaseFragment fragment = (InteractiveMapDetailsBaseFragment) frag;
		fragment.onActivityResult(requestCode, resultCode, intent);
	}
}
