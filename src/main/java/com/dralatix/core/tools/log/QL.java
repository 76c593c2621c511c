/*
 * Wraps SLF4J in a fluent builder, with or tag creates a LogBuilder for a class name or string
 * tag, key attaches optional category prefixes, and d, i, w or e writes the message. Debug and
 * info output is dropped when any attached key is in the shared DISABLED_KEYS set, while warn and
 * error always go out. Each message is prefixed with the caller's source line number and its keys
 * in brackets, and SLF4J loggers are created on first use and cached per tag in a static cache
 * shared by all builders.
 */
package com.dralatix.core.tools.log;

import android.content.Intent;
import android.text.TextUtils;

import com.dralatix.qmactivity.QMDialogFragment;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class QL {

    private static QLLoggerCache LOGGERS = new QLLoggerCache();

    /**
     * Keys listed here mute d and i calls tagged with them; a message carrying several keys is
     * muted if any one matches.
     */
    private static Set<String> DISABLED_KEYS = new HashSet<String>() {
        {
            add(LOG_KEY.Analytics.name());
            add(LOG_KEY.Localization.name());
            add(LOG_KEY.SQL.name());
            add(LOG_KEY.XML.name());
            add(LOG_KEY.Notification.name());
            add(LOG_KEY.Style.name());
        }
    };

    private QL() {
        DISABLED_KEYS.add("Lifecycle");
        DISABLED_KEYS.add("Analytics");
        DISABLED_KEYS.add("Localization");
        DISABLED_KEYS.add("SQL");
        DISABLED_KEYS.add("XML");
    }

    /**
     * The tag is the runtime class name of obj, so subclasses log under their own name; obj must
     * be non-null.
     */
    public static QLBuilder with(Object obj) {
        return tag(obj.getClass());
    }

    public static QLBuilder tag(String tag) {
        return new LogBuilder(tag);
    }

    private static LogBuilder tag(Class classObjTag) {
        return new LogBuilder(classObjTag.getName());
    }

    /**
     * Returns the activity class name, plus " - " and the component's name when the intent carries
     * a component_id extra that is looked up in the event's component map.
     */
    public static String logActivity(Intent intent, QMQuickEvent quickEvent) {
        StringBuilder sb = new StringBuilder();
        sb.append(intent.getComponent().getClassName());

        String componentId = intent.getStringExtra("component_id");
        if (componentId != null) {
            Map<String, QMComponent> map = quickEvent.getQMComponentsById();
            QMComponent component = map.get(componentId);
            String name = component.getName();
            sb.append(" - ").append(name);
        }

        return sb.toString();
    }

    public static String logFragment(QMFragment fragment) {
        return fragment.getClass().getCanonicalName();
    }

    public static String logDialog(QMDialogFragment fragment) {
        return fragment.getClass().getCanonicalName();
    }

    public enum LOG_KEY {
        Analytics,
        DatabaseUpdate,
        DatabaseEncryption,
        DatabaseSwap,
        Localization,
        Notification,
        NetworkResponse,
        NetworkRequest,
        SQL,
        Lifecycle,
        XML,
        Navigation,
        Style,
        Banner,
        Cache,
    }

    /**
     * Each builder is short-lived and holds its own key list, so keys added to one call chain
     * never leak into another.
     */
    public static class LogBuilder implements QLBuilder {

        private String tag;
        private List<String> logPrefixes;

        public LogBuilder(String tag) {
            this.tag = tag;
        }

        private boolean shouldOutput() {
            // if the builder has no prefix the log has to be output
            if (logPrefixes != null) {
                for (String key : logPrefixes) {
                    // if a prefix is disabled, the log is suppressed
                    if (DISABLED_KEYS.contains(key)) {
                        return false;
                    }
                }
            }
            return true;
        }

        /**
         * Empty or null keys are ignored; duplicates are kept and print twice.
         */
        @Override
        public QLBuilder key(String key) {
            if (!TextUtils.isEmpty(key)) {
                if (logPrefixes == null) {
                    logPrefixes = new ArrayList<String>();
                }
                logPrefixes.add(key);
            }
            return this;
        }

        @Override
        public QLBuilder key(LOG_KEY key) {
            return key(key.name());
        }

        @Override
        public void d(String log) {
            d(log, null);
        }

        @Override
        public void d(String log, Throwable tr) {
            if (shouldOutput()) {
                getLogger().debug(getLogWithLineNumber(log), tr);
            }
        }

        @Override
        public void i(String log) {
            i(log, null);
        }

        @Override
        public void i(String log, Throwable tr) {
            if (shouldOutput()) {
                getLogger().info(getLogWithLineNumber(log), tr);
            }
        }

        @Override
        public void w(String log) {
            w(log, null);
        }

        /**
         * Unlike d and i, warn and error skip shouldOutput and ignore disabled keys.
         */
        @Override
        public void w(String log, Throwable tr) {
            getLogger().warn(getLogWithLineNumber(log), tr);
        }

        @Override
        public void e(String log) {
            e(log, null);
        }

        @Override
        public void e(String log, Throwable tr) {
            getLogger().error(getLogWithLineNumber(log), tr);
        }

        private String getLogWithLineNumber(String log) {
            StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
            String levelMethodName = stackTraceElements[3].getMethodName();
            String callerMethodName = stackTraceElements[4].getMethodName();
            int lineNumber = stackTraceElements[4].getLineNumber();
            if (levelMethodName.equals(callerMethodName)) {
                lineNumber = stackTraceElements[5].getLineNumber();
            }
            String fullLogPrefix = "";
            if (logPrefixes != null) {
                for (String prefix : logPrefixes) {
                    fullLogPrefix += "[" + prefix + "] ";
                }
            }
            return "(" + lineNumber + ") " + fullLogPrefix + log;
        }

        /**
         * Loggers are created once per tag and reused through the shared cache on later calls.
         */
        private Logger getLogger() {
            Logger logger = LOGGERS.get(tag);
            if (logger == null) {
                logger = createLogger();
                LOGGERS.put(tag, logger);
            }
            return logger;
        }

        private Logger createLogger() {
            return LoggerFactory.getLogger(tag);
        }
    }
}
