package com.dralatix.quickstart.configuration.event;

/**
 * A general row of a component's list.
 */
public interface QMListItem {
}
