package com.dralatix.core.tools.log;

/**
 * A log line being built: keys first, then one level call that writes it.
 */
public interface QLBuilder {

    QLBuilder key(String key);

    QLBuilder key(QL.LOG_KEY key);

    void d(String log);

    void d(String log, Throwable tr);

    void i(String log);

    void i(String log, Throwable tr);

    void w(String log);

    void w(String log, Throwable tr);

    void e(String log);

    void e(String log, Throwable tr);
}
