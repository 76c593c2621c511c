package com.dralatix.core.tools.log;

import org.slf4j.Logger;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Loggers by tag, shared by every thread.
 */
public class QLLoggerCache extends ConcurrentHashMap<String, Logger> {
}
