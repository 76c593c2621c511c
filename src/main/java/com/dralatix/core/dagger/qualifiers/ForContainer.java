package com.dralatix.core.dagger.qualifiers;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Qualifier;

/**
 * Marks the binding that serves the container's components (the container's component factory).
 */
@Qualifier
@Retention(RetentionPolicy.RUNTIME)
public @interface ForContainer {
}
