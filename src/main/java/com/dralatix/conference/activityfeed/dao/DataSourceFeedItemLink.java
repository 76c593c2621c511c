package com.dralatix.conference.activityfeed.dao;

/**
 * Links an activity-feed item to the data source (component) it came from.
 */
public class DataSourceFeedItemLink {

    /** The component kinds an activity-feed item can come from. */
    public enum ComponentType {
        Twitter
    }
}
