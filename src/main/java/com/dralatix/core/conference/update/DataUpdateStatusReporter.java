/*
 * Callbacks through which an update reports each stage: check started, progress, cancelled,
 * complete, failed or none found, mostly per locale.
 */
package com.dralatix.core.conference.update;

public interface DataUpdateStatusReporter {
	
	public void notifyCheckUpdateStatus(String locale);
    public void notifyQuickEventProjectModified();
	public void notifyUpdateProgress(String locale, int progress);
	public void notifyUpdateCancelled(String locale);
	public void notifyUpdateComplete(String locale, DataUpdateCheckUpdateType updateType);
	public void notifyUpdateFailed(String locale);
	public void notifyUpdateNotFound(String locale);
}
