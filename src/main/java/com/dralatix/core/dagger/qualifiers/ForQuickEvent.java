package com.dralatix.core.dagger.qualifiers;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Qualifier;

/**
 * Marks the binding that serves an event's components (the event's component factory).
 */
@Qualifier
@Retention(RetentionPolicy.RUNTIME)
public @interface ForQuickEvent {
}
