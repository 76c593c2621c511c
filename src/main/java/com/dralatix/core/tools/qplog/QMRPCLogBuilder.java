package com.dralatix.core.tools.qplog;

import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects error reports for the backend log. begin() starts a report, the other calls fill it in,
 * and log() sends every report begun since the last log(); log() with nothing pending does
 * nothing.
 */
public class QMRPCLogBuilder {

    /**
     * The part of the app a report comes from; the name is sent as the system code.
     */
    public enum RPC_LOG_SYSTEM_KEYS {
        DatabaseUpdate,
        JSONUpdate,
        Unknown
    }

    private final RPCLogNetworkHelper mNetworkHelper;

    private final List<LogEntry> mPending = new ArrayList<LogEntry>();

    private LogEntry mCurrent;

    public QMRPCLogBuilder(RPCLogNetworkHelper networkHelper) {
        mNetworkHelper = networkHelper;
    }

    /**
     * Builds the event's log helper and injects it through the event's graph.
     */
    public QMRPCLogBuilder(QMQuickEvent quickEvent) {
        RPCLogNetworkHelperImpl helper = new RPCLogNetworkHelperImpl(quickEvent);
        quickEvent.inject(helper);
        mNetworkHelper = helper;
    }

    public synchronized QMRPCLogBuilder begin() {
        mCurrent = new LogEntry();
        mPending.add(mCurrent);
        return this;
    }

    public synchronized QMRPCLogBuilder systemCode(RPC_LOG_SYSTEM_KEYS systemKey) {
        current().systemCode = systemKey != null ? systemKey.name() : RPC_LOG_SYSTEM_KEYS.Unknown.name();
        return this;
    }

    public synchronized QMRPCLogBuilder errorNumber(String errorNumber) {
        current().errorNumber = errorNumber;
        return this;
    }

    public synchronized QMRPCLogBuilder logMessage(String logMessage) {
        current().logMessage = logMessage;
        return this;
    }

    public synchronized QMRPCLogBuilder logDetails(String logDetails) {
        current().logDetails = logDetails;
        return this;
    }

    public void log() {
        List<LogEntry> toSend;
        synchronized (this) {
            toSend = new ArrayList<LogEntry>(mPending);
            mPending.clear();
            mCurrent = null;
        }
        for (LogEntry entry : toSend) {
            QL.with(this).w(String.format("RPC log [%s #%s] %s - %s", entry.systemCode, entry.errorNumber, entry.logMessage, entry.logDetails));
            if (mNetworkHelper != null) {
                try {
                    mNetworkHelper.sendLog(entry.systemCode, entry.errorNumber, entry.logMessage, entry.logDetails, null);
                } catch (RuntimeException e) {
                    QL.with(this).e("Could not send the RPC log.", e);
                }
            }
        }
    }

    /**
     * Calls made without begin() start a report of their own.
     */
    private LogEntry current() {
        if (mCurrent == null) {
            begin();
        }
        return mCurrent;
    }

    static class LogEntry {
        String systemCode = RPC_LOG_SYSTEM_KEYS.Unknown.name();
        String errorNumber = "";
        String logMessage = "";
        String logDetails = "";
    }
}
