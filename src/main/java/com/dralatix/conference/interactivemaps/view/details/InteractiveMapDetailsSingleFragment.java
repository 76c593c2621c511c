/*
 * Shows a single map chosen by the arguments, with no spinner. initData resolves the map key
 * through the DAO into mapModel. bindContents then shows the empty view when nothing was found, or
 * sets up the map view and loads that map's image. loadMapRegions and the search item use the same
 * model. Download events on the bus are filtered by mapModel's tag, so only that map's file drives
 * the progress bar and the image reload.
 */
package com.dralatix.conference.interactivemaps.view.details;

import android.os.Bundle;
import android.view.View;

import com.dralatix.conference.interactivemaps.model.QMMap;
import com.dralatix.core.tools.download.FileDownloader;
import com.dralatix.core.tools.download.event.QMOnFileDownloadCompleteEvent;
import com.dralatix.core.tools.download.event.QMOnFileDownloadProgressUpdateEvent;
import com.dralatix.core.tools.file.QMFileManager;
import com.dralatix.core.tools.file.QMFileManagerCore;
import com.dralatix.core.tools.log.QL;
import com.dralatix.core.view.map.QMapModel;
import com.dralatix.quickstart.localization.L;
import com.dralatix.saa.sfo15.R;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextUtility;
import com.squareup.otto.Subscribe;

public class InteractiveMapDetailsSingleFragment extends
		InteractiveMapDetailsBaseFragment {
	
	/**
	 * Null means the key matched no map, which bindContents and the search item treat as nothing
	 * to show.
	 */
	private QMapModel mapModel;
	
	public static InteractiveMapDetailsSingleFragment newInstance(Bundle bundle){
		InteractiveMapDetailsSingleFragment fragment = new InteractiveMapDetailsSingleFragment();
		if(bundle != null ){
            fragment.setArguments(bundle);
        }
        return fragment;
	}
	
	@Override
	protected void initData() {
		super.initData();
		
		// Resolving the arguments here fills mapModel, which bindContents, loadMapRegions and the
		// download handlers read.
		handleArguments();
	}
	
	@Override
	protected void setupFragment(View view) {
		super.setupFragment(view);
		// The spinner from the shared layout is hidden because only one map is shown.
		mMapSpinner.setVisibility(View.GONE);
	}

	@Override
	protected void bindContents() {
		if(mapModel == null){
			bindEmptyDetailView();
		} else {
			setupMapView();
			setupDetailSectionList();
			loadMapImage(mapModel);
		}
	}

	protected void handleArguments() {		

		// Validate that we have the necessary arguments to proceed
		long mapKey = configureBundle();
		QMFileManager fileManager = new QMFileManagerCore(getActivity().getApplicationContext());
		
		final QMMap map = mapDAO.init(mapKey);
		if(map != null){
			// The local path is built with the same rule as the spinner fragment, base path plus
			// getFileName of the name, so both fragments look for the same downloaded file.
			mapModel = new QMapModel(map.getId(), map.getMapId(), map.getName(),
					map.getImageURL(), fileManager.getBaseFilePath()
							+ getFileName(map.getName()), map.getType());
			// invalidate is called only after the fields needed later have been copied into the
			// model.
			map.invalidate();
		}
	}
	
	@Override
	protected void loadMapRegions() {
		loadRegions(mapModel);
	}

	@Override
	protected boolean getMenuItemIsVisible(int itemId) {
		boolean isVisible = false;

		switch (itemId) {
		case R.id.search:
			// Both the DAO and a resolved map are needed for search to appear.
			isVisible = mapDAO != null && mapModel != null;
			break;
		default:
			isVisible = super.getMenuItemIsVisible(itemId);
		}

		return isVisible;
	}
	
	@Subscribe
    public void onFileDownloadProgressUpdate(QMOnFileDownloadProgressUpdateEvent event) {
    	// Progress events for other maps' tags are ignored, and all of them when no map was found.
    	if(mapModel != null && mapModel.getTagId().equals(event.tag)){
    		runOnUiThread(new Runnable() {
				@Override
				public void run() {	
					updateFileDownloadStatusView();
				}
			});
    	}
    }
    
    @Subscribe
    public void onFileDownloadComplete(QMOnFileDownloadCompleteEvent event) {
    	if(mapModel != null && mapModel.getTagId().equals(event.tag)){
    		// Either an exception or a false isSuccess counts as failure. Only the exception is
    		// logged, while both show the connection-error toast.
    		if(event.exception != null || !event.isSuccess){
    			if(event.exception != null){
    				QL.with(this).key("InteractiveMap").e("Could not download file at " + mapModel.getUrl(), event.exception);
    			}
    			
    			runOnUiThread(new Runnable() {
					@Override
					public void run() {	
						ActivityUtility.showShortToastMessage(mContext, 
								L.getString(L.ALERT_CONNECTION_ERROR_MESSAGE, 
										getString(R.string.ALERT_CONNECTION_ERROR_MESSAGE)));
					}
				});
    		}
            
            // This runs after both success and failure to refresh the progress display and reload
            // the image.
            runOnUiThread(new Runnable() {
				@Override
				public void run() {	
					updateFileDownloadStatusView();
					loadMapImage(mapModel);
				}
			});
    	}
    }
    
    protected void updateFileDownloadStatusView(){
    	FileDownloader fileDownloader = qmQuickEvent.getFileDownloader();
    	// Reached from the handlers only after their tag check. A progress of 0 or more shows the
    	// determinate bar, so 75 fills it to 75, and a negative value hides the layout.
    	final int progressOfDownload = fileDownloader.getDownloadFileProgress(mapModel.getTagId());
    	
    	runOnUiThread(new Runnable() {
			@Override
			public void run() {	
				if(progressOfDownload >= 0){
					TextUtility.setViewVisibility(mLoadingProgressLayout, View.VISIBLE);
					mLoadingProgressBarDeterminate.setProgress(progressOfDownload);
				} else {				
					TextUtility.setViewVisibility(mLoadingProgressLayout, View.GONE);
				}
			}
		});
    }
}
