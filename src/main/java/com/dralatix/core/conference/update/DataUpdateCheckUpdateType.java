package com.dralatix.core.conference.update;

/**
 * Kind of data update named by the status check ("updateType"). The constant names are the
 * server's strings, read with valueOf, so they stay lower case.
 */
public enum DataUpdateCheckUpdateType {
    delta,
    full
}
