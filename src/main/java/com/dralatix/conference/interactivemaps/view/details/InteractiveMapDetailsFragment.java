/*
 * Builds a map screen driven by a spinner. bindContents either shows the empty view or, when the
 * map DAO returns rows, wires the map view, detail list and spinner, then selects the map named by
 * the arguments. Each selection loads that map's image through the base class, and the search item
 * appears only while maps exist. Download events from the bus are matched against the tag of the
 * currently selected map, so only that map's progress bar and image react. mMapModels is the
 * shared list that spinner positions index into.
 */
package com.dralatix.conference.interactivemaps.view.details;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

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

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class InteractiveMapDetailsFragment extends InteractiveMapDetailsBaseFragment implements AdapterView.OnItemSelectedListener{

	/**
	 * Holds the models in cursor order; spinner positions index into it, and every getMaps call
	 * replaces it with a freshly built list.
	 */
	private List<QMapModel> mMapModels;

	/**
	 * Arguments are attached only when a bundle is given, so a null bundle leaves the fragment
	 * with no arguments.
	 */
	public static InteractiveMapDetailsFragment newInstance(Bundle bundle){
        InteractiveMapDetailsFragment fragment = new InteractiveMapDetailsFragment();
        if(bundle != null ){
            fragment.setArguments(bundle);
        }
        return fragment;
    }
	
	@Override
	protected void bindContents() {
		// initSpinner must run before handleArguments, because setSelection needs the adapter to
		// be in place.
		if (getMaps().isEmpty()) {
			bindEmptyDetailView();
		} else {
			setupMapView();
			setupDetailSectionList();
			initSpinner();
			handleArguments();
		}
	}
	
	protected void initSpinner() {
		ArrayAdapter<QMapModel> adapter = new ArrayAdapter<QMapModel>(
				mContext, android.R.layout.simple_spinner_item, getMaps());
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		mMapSpinner.setAdapter(adapter);
		mMapSpinner.setOnItemSelectedListener(this);
	}

	/**
	 * Reads every row of the maps cursor by position into a QMapModel whose local file path is the
	 * file manager's base path followed by getFileName of the map's name.
	 */
	protected List<QMapModel> getMaps() {
		// with the given cursor retrieve all maps

		mMapModels = new ArrayList<QMapModel>();
		QMFileManager fileManager = new QMFileManagerCore(getActivity().getApplicationContext());

		Cursor cursor = mapDAO.getAllMaps();
		// The loop is bounded by getCount, so an empty cursor yields an empty list and the cursor
		// is still closed.
		for (int i = 0; i < cursor.getCount(); i++) {
			final QMMap map = mapDAO.init(cursor, i);

			QMapModel mapModel = new QMapModel(map.getId(), map.getMapId(),
					map.getName(), map.getImageURL(), fileManager.getBaseFilePath()
							+ getFileName(map.getName()), map.getType());

			mMapModels.add(mapModel);

			// Move cursor to next record
			cursor.moveToNext();
		}
		// Don't forget to close the cursor.
		cursor.close();

		return mMapModels;
	}

	protected void handleArguments() {

		// Validate that we have the necessary arguments to proceed
		long mapKey = configureBundle();

		// A key of -1 or below picks the first entry. Otherwise each model whose id equals the key
		// is selected in turn, so the last match wins and no match leaves the spinner's current
		// selection.
		if (mapKey > -1) {

			QMapModel mapModel;
			for (int i = 0; i < mMapModels.size(); i++) {
				mapModel = mMapModels.get(i);
				if (mapModel.getId() == mapKey) {

					mMapSpinner.setSelection(i);
				}
			}
		} else {

			mMapSpinner.setSelection(0);
		}
	}
	
	@Override
	protected void loadMapRegions() {
		QMapModel selectedMapModel = (QMapModel) mMapSpinner.getSelectedItem();
		loadRegions(selectedMapModel);
	}

	/* (non-Javadoc)
	 * @see android.widget.AdapterView.OnItemSelectedListener#onItemSelected(android.widget.AdapterView, android.view.View, int, long)
	 * 
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View convertView, int pos, long id ){
		// pos indexes mMapModels because the adapter was built from the list that getMaps
		// returned.
		loadMapImageAtIndex(pos);
	}	
	
	private void loadMapImageAtIndex(int index) {
		QMapModel mapModel = mMapModels.get(index);
		loadMapImage(mapModel);
	}

	/* (non-Javadoc)
	 * @see android.widget.AdapterView.OnItemSelectedListener#onNothingSelected(android.widget.AdapterView)
	 */
	@Override
	public void onNothingSelected(AdapterView<?> parent) {}

	@Override
	protected boolean getMenuItemIsVisible(int itemId) {
		boolean isVisible = false;
		
		switch(itemId){
			case R.id.search:
					// Calls getMaps, which queries the DAO again and rebuilds mMapModels, so the
					// item hides once no maps remain.
					isVisible = mapDAO != null && !getMaps().isEmpty();
				break;
			default:
				isVisible = super.getMenuItemIsVisible(itemId);
		}
		
		return isVisible;
	}
	
	@Subscribe
    public void onFileDownloadProgressUpdate(QMOnFileDownloadProgressUpdateEvent event) {
    	// Only an event whose tag equals the selected map's tag triggers a refresh;
    	// updateFileDownloadStatusView posts its own UI work itself.
    	QMapModel mapModel = mMapModels.get(mMapSpinner.getSelectedItemPosition());
    	if(mapModel.getTagId().equals(event.tag)){
    		updateFileDownloadStatusView();
    	}
    }
    
    @Subscribe
    public void onFileDownloadComplete(QMOnFileDownloadCompleteEvent event) {
    	final QMapModel mapModel = mMapModels.get(mMapSpinner.getSelectedItemPosition());
    	if(mapModel.getTagId().equals(event.tag)){
    		// A failure is either an exception or a false isSuccess flag. Only the exception case
    		// is logged, but both cases show the connection-error toast.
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
            
            // Runs after both success and failure, so the progress bar is updated or hidden and
            // the image reload uses whatever file now exists.
            runOnUiThread(new Runnable() {
				@Override
				public void run() {	
					updateFileDownloadStatusView();
					loadMapImage(mapModel);
				}
			});
    	}
    }
    
    /**
     * Looks up the downloader's progress for the selected map's tag. On the UI thread, a value of
     * 0 or more shows the determinate bar (40 sets it to 40), while a negative value such as -1
     * hides the layout.
     */
    protected void updateFileDownloadStatusView(){
    	FileDownloader fileDownloader = qmQuickEvent.getFileDownloader();
        final QMapModel mapModel = mMapModels.get(mMapSpinner.getSelectedItemPosition());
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
