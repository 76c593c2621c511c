package com.dralatix.core.conference.splash;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.dralatix.conference.bannerads.dao.BannerAdDAO;
import com.dralatix.conference.bannerads.model.QMBannerAd;
import com.dralatix.core.tools.log.QL;
import com.dralatix.saa.sfo15.R;
import com.dralatix.utility.picasso.QPicQMContext;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Rotates splash banner ads in an ImageView. It resumes after the bookmarked ad id saved in shared
 * preferences, and sends HANDLER_SPLASH_ADS_FINISHED to the finish handler when it stops.
 */
public class SplashBannerAds {

	final String LOG_KEY_SPLASH = "Splash";

	public static final int HANDLER_SPLASH_ADS_FINISHED = 4;
	private static long mDelayMillis = 5000;
	protected Handler mHandler;
	private Handler mFinishHandler;
	private Context mContext;
	protected ImageView mSplashAdImageView;
	protected String mBannerType;
	protected BannerAdDAO mBannerAdDAO;
	private QPicQMContext mQPicContext;
	protected LoadNewAdTask mTask;
	private boolean mFirstTime = true;
	private int mNbSplash = 1;
	/**
	 * Counts the ads shown: incremented before the limit check, so numOfSplashs ads are shown.
	 */
	private int mNbSplashShown = 0;
	private Cursor mCursor = null;


	public SplashBannerAds(Context context, BannerAdDAO bannerAdDAO, QPicQMContext qPicContext, Handler finishSplashHandler, ImageView splashAdImageView, int numOfSplashs, String bannerType) {
		mContext = context;
		mHandler = new Handler();
		mFinishHandler = finishSplashHandler;
		mSplashAdImageView = splashAdImageView;
		mBannerType = bannerType;
		mFirstTime = true;
		mNbSplash = numOfSplashs;
		mNbSplashShown = 0;
		mBannerAdDAO = bannerAdDAO;
		mQPicContext = qPicContext;
	}


	public void startRotate() {

		QL.with(this).key(LOG_KEY_SPLASH).d("splash startRotate()");

		// A cursor from an earlier call is closed before it is replaced.
		if (mCursor != null){
			mCursor.close();
		}
		// An empty banner type loads the full listing instead of one banner type.
		if (mBannerType.equals("")){
			mCursor = mBannerAdDAO.getListingData();
		}else{
			mCursor = mBannerAdDAO.getBannerAdsListByBannerType(mBannerType);
		}
		ArrayList<QMBannerAd> splashAdsArrayList = mBannerAdDAO.convertToList(mCursor);
		mSplashAdImageView.setVisibility(View.VISIBLE);

		// Removing the pending task first stops a repeated startRotate from running two rotations
		// on the same handler.
		if (mTask != null){
			mHandler.removeCallbacks(mTask);
		}
		mTask = createNewLoadAdTask(splashAdsArrayList);

		QL.with(this).key(LOG_KEY_SPLASH).d("starting splash banners task!");
		// The first ad appears only after mDelayMillis (5000 ms).
		mHandler.postDelayed(mTask, mDelayMillis);

	}

	protected LoadNewAdTask createNewLoadAdTask(ArrayList<QMBannerAd> splashAdsArrayList) {
		return new LoadNewAdTask(splashAdsArrayList);
	};


	/**
	 * Also called from the task itself. Every call closes the cursor, fades the view out and hides
	 * it when the fade ends, and sends a finish message.
	 */
	public void stopRotate() {
		if (mCursor != null){
			mCursor.close();
		}
		QL.with(this).key(LOG_KEY_SPLASH).d("splash stopRotate()");

		Animation fadeoutAnimation = loadAnimation();
		fadeoutAnimation.setAnimationListener(new Animation.AnimationListener(){

			@Override
			public void onAnimationEnd(Animation animation) {
				mSplashAdImageView.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationStart(Animation animation) {
			}
		});

		if(mTask != null){
			mHandler.removeCallbacks(mTask);
		}
		mSplashAdImageView.startAnimation(fadeoutAnimation);
		mFinishHandler.sendEmptyMessage(HANDLER_SPLASH_ADS_FINISHED);
	}

	protected Animation loadAnimation() {
		return AnimationUtils.loadAnimation(mContext, R.anim.fade_out);
	}

	/**
	 * Runnable, posted on the handler, that shows the next splash ad
	 *
	 */
	protected class LoadNewAdTask implements Runnable {
		private static final String SPLASH_PREF = "splash_pref";
		private static final String SPLASH_PREF_KEY_AD_ID = "key_ad_splash_id";

		private ArrayList<QMBannerAd> mSplashAdsArrayList;
		private Iterator<QMBannerAd> mIterator;

		public LoadNewAdTask(ArrayList<QMBannerAd> splashAdsArrayList){
			//find the bookmark.
			//If the book mark still exists, continue from that. If the book mark does not exist, start from the beginning

			SharedPreferences settings = mContext.getSharedPreferences(SPLASH_PREF, Context.MODE_PRIVATE);
			String lastAdId = settings.getString(SPLASH_PREF_KEY_AD_ID, "");

			QL.with(this).key(LOG_KEY_SPLASH).d("last saved splash AdId is: "+lastAdId);

			mSplashAdsArrayList = splashAdsArrayList;
			if (mSplashAdsArrayList != null) {
				mIterator = mSplashAdsArrayList.iterator();
				// On a bookmark, the iterator stops just after the saved ad, so rotation resumes
				// with the next one. If the id is not found, the loop exhausts the iterator.
				if(lastAdId != null && !TextUtils.isEmpty(lastAdId.trim())){
					//there is a bookmark
					while (mIterator.hasNext()) {
						QMBannerAd splashAd = mIterator.next();
						if(splashAd.getBannerAdId().equals(lastAdId)){
							QL.with(this).key(LOG_KEY_SPLASH).d("has found splash "+lastAdId);
							//found the previous bookmark ad
							break;
						}
					}
				}

				// An exhausted iterator restarts from the first ad. This covers a missing bookmark
				// and a bookmark on the last ad.
				if(!mIterator.hasNext()){
					mIterator = mSplashAdsArrayList.iterator();
				}
			}
		}


		@Override
		public void run() {
			// An empty list stops at once without showing anything.
			if(mSplashAdsArrayList.size() <= 0){
				stopRotate();
			}else if (mIterator.hasNext()) {
				QMBannerAd splashAd = mIterator.next();
				String imageUrl = splashAd.getImageUrl();

				mNbSplashShown +=1;
				// An ad reached within the limit becomes the bookmark, also one passed over for want
				// of an image, so the next splash starts after it.
				if (mNbSplashShown <= mNbSplash) {
					storeBannerAdId(splashAd.getBannerAdId());
				}

				if(imageUrl != null && !TextUtils.isEmpty(imageUrl.trim()) && mNbSplashShown <= mNbSplash){
					QL.with(this).key(LOG_KEY_SPLASH).d("display new splash ad: " + splashAd.getBannerAdId());
					mQPicContext.with(mContext).load(imageUrl).placeholder(R.drawable.splash).into(mSplashAdImageView);
					long rotationTime = splashAd.getRotateInterval();

					// The rotate interval is in seconds, e.g. 8 gives 8000 ms. A value of 0 falls
					// back to the 5000 ms default.
					if (rotationTime == 0) {
						mHandler.postDelayed(this, mDelayMillis);
					} else {
						mHandler.postDelayed(this, rotationTime * 1000);
					}
				} else {
					//no image or splash limit reached
					stopRotate();
				}
			}else {
				//on the end of the list. finish. stop
				stopRotate();
			}
		}


	/**
	 * commit writes synchronously on the handler's thread before the next ad is chosen.
	 */
	private void storeBannerAdId(String bannerAdId) {
		SharedPreferences settings = mContext.getSharedPreferences(SPLASH_PREF, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		QL.with(this).key(LOG_KEY_SPLASH).d("saving splash: "+ bannerAdId);
		editor.putString(SPLASH_PREF_KEY_AD_ID, bannerAdId);
		editor.commit();
	}


}

}
