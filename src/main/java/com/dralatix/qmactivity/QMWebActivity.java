/*
 * Shows a QMWebFragment built from the intent extras inside the basic fragment layout, with
 * analytics reporting turned off.
 */
package com.dralatix.qmactivity;

import android.os.Bundle;

import com.dralatix.core.tools.log.QL;
import com.dralatix.saa.sfo15.R;

public class QMWebActivity extends QMActionBarFragmentActivity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_fragment_activity_basic);
		setupActivity();
		bindContents();
		styleViews();
	}

	@Override
	protected void styleViews() {

	}

	@Override
	protected void bindContents() {

		Bundle extras = getIntent().getExtras();
		
		// Without extras no fragment is added and only a warning is logged, leaving the content
		// area without a fragment.
		if(extras != null){
			QMWebFragment frag = QMWebFragment.newInstance(extras);
			getSupportFragmentManager().beginTransaction().add(R.id.content, frag).commit();	

		} else {
			QL.with(this).w("WebView no bundle was supplied to the WebActivity");

		}
		
	}

    @Override
    public boolean shouldReportAnalytics(){
        return false;
    }

}
