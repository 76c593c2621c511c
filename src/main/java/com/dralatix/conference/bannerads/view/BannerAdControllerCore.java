/*
 * Rotates banner ads in one ImageView on a timer. startRotate loads the ad list from the DAO and
 * posts a LoadNewAdTask. Each run of that task shows one ad, saves its id, attaches a click
 * listener and posts itself again after the ad's interval. stopRotate and the start of startRotate
 * both call resetState, which cancels the posted task and closes the cursor, so only one task is
 * ever scheduled. The last shown ad id is kept in shared preferences so a new rotation resumes
 * after it.
 */
package com.dralatix.conference.bannerads.view;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.dralatix.conference.bannerads.QMBannerAdsComponent;
import com.dralatix.conference.bannerads.dao.BannerAdDAO;
import com.dralatix.conference.bannerads.model.QMBannerAd;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.saa.sfo15.R;
import com.dralatix.utility.QMSharedPreferenceManager;
import com.dralatix.utility.QMSharedPreferenceManagerCore;
import com.dralatix.utility.QMSharedPreferenceUtility;
import com.dralatix.utility.picasso.QPicQMContext;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Controller for rotating banner ads.
 */
public class BannerAdControllerCore implements BannerAdController {
	
    /**
     * Static, so a positive rotate interval set by one ad stays in force for later ads without
     * one, and for every controller instance; 2000 ms applies only until an ad sets one.
     */
    private static long mDelayMillis = 2000;
    private Context mContext;
    private BannerAdCallback mCallback;
    private ImageView mBannerAdImageView;    
	private QPicQMContext mQPicContext;
    private QMQuickEvent mQuickEvent;
    /**
     * Checked at the top of each task run, so a run already dequeued after resetState does nothing
     * and posts no follow-up.
     */
    private boolean isStopped = false;
    private LoadNewAdTask mTask;
    /**
     * Owned by this controller between startRotate and resetState, which closes it.
     */
    private Cursor mCursor;
    private Handler mHandler;
    private BannerAdDAO mBannerAdDAO;
    private QMSharedPreferenceManager mSharedPref;
    

	public BannerAdControllerCore(Context context, QMBannerAdsComponent bannerAdsComponent, 
    		ImageView bannerAdImageView, BannerAdCallback callback, 
    		QMQuickEvent currentEvent) {
				
        mContext = context;
        // A Handler built with no arguments is bound to the Looper of the constructing thread, so
        // the ad task and all its view updates run on that thread.
        mHandler = new Handler(); // TaskHandler
        mBannerAdImageView = bannerAdImageView;
        mCallback = callback;
        mQuickEvent = currentEvent;
        mSharedPref = new QMSharedPreferenceManagerCore(mContext);
        mBannerAdDAO = bannerAdsComponent.getBannerAdDAO();
        mQPicContext = currentEvent.getQPicContext();
	
	}
	
    /**
     * Opens its own cursor and closes it at once, so it does not affect a rotation in progress.
     */
    public boolean hasBannersToLoad() {
    	Cursor cursor = mBannerAdDAO.getListingData();
    	// Check for empty banner list.
    	boolean hasBannersToLoad = (cursor.getCount() > 0);	
    	cursor.close();
    	return hasBannersToLoad;
	}
    
    public void startRotate() {

        QL.with(this).key(QL.LOG_KEY.Banner).i("startRotate()");
        // Cancels and closes anything left from an earlier start before a new cursor and task are
        // created; resetState sets isStopped to true, hence the reset on the next line.
        resetState();
    	
    	isStopped = false;
    	
    	// get banners
        mCursor = mBannerAdDAO.getListingData();
        ArrayList<QMBannerAd> bannerAdsArrayList = mBannerAdDAO.convertToList(mCursor);

		// The view analytics event is reported only when exactly one ad exists; with several ads
		// no per-ad view is reported here.
		if (bannerAdsArrayList.size() == 1) {
			QMBannerAd bannerAd = bannerAdsArrayList.get(0);
			mQuickEvent.getQPAnalyticsHelper().reportAnalyticsByKey(
					QMBannerAdsComponent.getComponentName(), "details:primary",
					bannerAd.getBannerAdId(), "HomeView");
		}
    	
        QL.with(this).key(QL.LOG_KEY.Banner).d("# Ads to rotate and display: " + bannerAdsArrayList.size());
        
        // hide banner if no ads.
        if(bannerAdsArrayList.size() <= 0) {
        	mBannerAdImageView.setVisibility(View.GONE);

        } else {
        	
        	mBannerAdImageView.setVisibility(View.VISIBLE);
        	
	        // kick off the update task
	        mTask = new LoadNewAdTask(bannerAdsArrayList);
	        QL.with(this).key(QL.LOG_KEY.Banner).i("starting new BannerAd task!");
	        // A 1 ms delay queues the first ad on the handler's thread instead of drawing it
	        // inside this call.
	        mHandler.postDelayed(mTask, 1);
        	
        }
        
    }

 	public void stopRotate() {
 		
        QL.with(this).key(QL.LOG_KEY.Banner).i("stopRotate()");
        resetState();

    }

    /**
     * Safe to call repeatedly: removeCallbacks only runs when a task exists, and the cursor is
     * closed each time without being cleared.
     */
    private void resetState() {
        if (mTask != null) {
            mHandler.removeCallbacks(mTask);
                QL.with(this).key(QL.LOG_KEY.Banner).d("Previous Banner Ad reset.");
        }
        isStopped = true;
        mTask = null;
        if (mCursor != null) {
            mCursor.close();
        }   	
    }
    

    private class LoadNewAdTask implements Runnable {
        private ArrayList<QMBannerAd> mBannerAdsArrayList;	
        private Iterator<QMBannerAd> mIterator;
        private static final String BANNER_PREF_KEY_AD_ID = "key_ad_id";
		
		/**
		 * Places the iterator just after the last stored ad so rotation resumes with the next one.
		 * With ads [A,B,C] and stored id B, the next ad shown is C.
		 */
		public LoadNewAdTask(ArrayList<QMBannerAd> bannerAds) {

            String lastAdId = QMSharedPreferenceUtility.getStringSharedPreferences(mContext, BANNER_PREF_KEY_AD_ID, "");
            QL.with(this).key(QL.LOG_KEY.Banner).i("last saved AdId is: " + lastAdId);

            mBannerAdsArrayList = bannerAds;
            if (mBannerAdsArrayList != null) {

                mIterator = mBannerAdsArrayList.iterator();

                // Find the last banner loaded.
                if (lastAdId != null && !TextUtils.isEmpty(lastAdId.trim())) {
                    // If the stored id is not found, or it is the final ad, the iterator ends up
                    // exhausted and is reset. With [A,B,C] and stored C, the next ad shown is A.
                    while(mIterator.hasNext()) {
                        if (mIterator.next().getBannerAdId().equals(lastAdId)) {
                            QL.with(this).key(QL.LOG_KEY.Banner).i("has found banner " + lastAdId);
                            break;
                        }
                    }

                    // Could not find banner ad; reset ad iterator.
                    if (!mIterator.hasNext())
                        mIterator = mBannerAdsArrayList.iterator();
                }

            }
        }
		
        @Override
        public void run() {
			// Each run either shows the next ad and reschedules itself, or wraps the iterator and
			// reschedules with no delay. An empty list stops the loop.
			if (!isStopped && mBannerAdsArrayList.size() > 0) {
                if (mIterator.hasNext()) {
                    QMBannerAd bannerAd = mIterator.next();

                    // Check the banner display timer.
                    if (bannerAd.getRotateInterval() > 0) {
                        // For example, an interval of 5 gives 5000 ms before the next ad; zero or
                        // negative keeps the previous delay.
                        mDelayMillis = bannerAd.getRotateInterval() * 1000;
                    }

                    final String webUrl = bannerAd.getLink();
                    String imageUrl = bannerAd.getImageUrl();
                    final String bannerId = bannerAd.getBannerAdId();
                    QL.with(this).key(QL.LOG_KEY.Banner).i("display new ad: " + bannerAd.getObjectId());

                    // Save bannerId as last loaded.
                    storeBannerAdId(bannerAd.getBannerAdId());

                    // Always set an onClick, even if we don't have a link.
                    mBannerAdImageView.setOnClickListener(new BannerClickListener(bannerId, webUrl));

                    if (imageUrl != null && !TextUtils.isEmpty(imageUrl.trim())) {
                        mQPicContext.with(mContext).load(imageUrl)
                                .placeholder(R.drawable.image_banner_placeholder)
                                .into(mBannerAdImageView);
                    } else {
                        // If we don't have an image, show our default image.
                        mBannerAdImageView.setImageResource(R.drawable.image_banner_placeholder);
                    }
                    mCallback.onBannerAdChange(bannerId);
                    // Rescheduling the same Runnable keeps mTask valid, so resetState can still
                    // cancel it.
                    mHandler.postDelayed(this, mDelayMillis);

                } else {
                    // Reset iterator for next run.
                    mIterator = mBannerAdsArrayList.iterator();
                    // Wrapping with a 0 ms post shows the first ad again on the next turn instead
                    // of leaving a gap.
                    mHandler.postDelayed(this, 0);
                }
            }
        }

		/**
		 * Store the adId as the last banner image entered.
		 * @param adId Identifier of the new image.
		 */
	    private void storeBannerAdId(String adId) {
			mSharedPref.putStringSharedPreferences(mQuickEvent.getQMContext(), LoadNewAdTask.BANNER_PREF_KEY_AD_ID, adId);
		}

	}

    /**
     * Holds the id and link of the ad shown when it was attached. A blank or null link makes a
     * click do nothing.
     */
    private class BannerClickListener implements View.OnClickListener {
        private String mWebUrl;
        private String mBannerId;

        public BannerClickListener(String bannerId, String webUrl) {
            mWebUrl = webUrl;
            mBannerId = bannerId;
        }

        @Override
        public void onClick(View view) {
            if (mWebUrl != null && !TextUtils.isEmpty(mWebUrl.trim())) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                if (!mWebUrl.startsWith("http")) {
                    mWebUrl = "http://" + mWebUrl;
                }
                i.setData(Uri.parse(mWebUrl));

                String source = "HomeView";
                // Uses the callback's event name as the analytics source when a callback exists,
                // else "HomeView".
                if (mCallback != null)
                    source = mCallback.getOnBannerAdClickAnalyticsEvent();
                mQuickEvent.getQPAnalyticsHelper().reportAnalyticsByDescription("BannerAdClick", mBannerId, source);


                mContext.startActivity(i);
            }
        }
    }
}
