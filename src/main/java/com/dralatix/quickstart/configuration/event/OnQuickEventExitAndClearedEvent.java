package com.dralatix.quickstart.configuration.event;

/**
 * Bus event: the user left the current event and its id is to be cleared.
 */
public class OnQuickEventExitAndClearedEvent {
}
