/*
 * Constants only, and each value is the literal key string. A sender and a receiver match only
 * when both go through the same constant. DocumentViewer, for one, reads its document URL under
 * DOCUMENT_VIEWER_DOC_URL.
 */
package com.dralatix.common;

/**
 * Keys of the extras and arguments that screens hand each other.
 */
public class QMBundleKeys {

    public static final String STARTUP_SEQUENCE_STEP_NAME = "startupSequenceStepName";
    public static final String APPLICATION_START_EVENT_CHOSEN = "applicationStartEventChosen";
    public static final String APPLICATION_START_REQUEST_FOR_LOGIN = "applicationStartRequestForLogin";
    public static final String DOCUMENT_VIEWER_DOC_URL = "documentViewerDocUrl";
    public static final String EVENT_ID = "eventId";
    public static final String FRAGMENT_SHOW_SECTION_HEADER = "fragmentShowSectionHeader";
    public static final String SEARCH_INDEX = "searchIndex";
    public static final String SEARCH_MESSAGE_FOLDER = "searchMessageFolder";
    public static final String TWITTER_REQUEST_RETURN_TO_PREVIOUS = "twitterRequestReturnToPrevious";
}
