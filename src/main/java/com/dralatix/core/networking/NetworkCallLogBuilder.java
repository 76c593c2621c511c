/*
 * Gathers key/value pairs for one HTTP call and writes them out as a framed block: a header line
 * with the direction arrow and URL, one line per pair in insertion order, then an END line. The
 * direction chosen at construction sets both the arrow and the tag used for every line. log()
 * reads the list without clearing it, so calling it twice repeats the block.
 */
package com.dralatix.core.networking;

import android.text.TextUtils;

import com.dralatix.core.tools.log.QL;

import java.util.ArrayList;

public class NetworkCallLogBuilder {

	static final String NETWORK_CALL_OUTBOUND_PREFIX = "--->";

	static final String NETWORK_CALL_INBOUND_PREFIX = "<---";

	private ArrayList<NetworkLogKeyValue> logKeyValues;

	String url;

	boolean isOutboundCall = false;

	public NetworkCallLogBuilder(String url, boolean isOutboundCall) {
		this.isOutboundCall = isOutboundCall;
		this.url = url;
		logKeyValues = new ArrayList<>();
	}

	public void logValueSameLine(String key, String value) {
		// Pairs with a null or empty key are dropped silently; a null value is kept and prints as
		// "null".
		if (!TextUtils.isEmpty(key)) {
			NetworkLogKeyValue logKeyValue = new NetworkLogKeyValue(key, value, false);
			logKeyValues.add(logKeyValue);
		}
	}

	public void logValueSeparateLine(String key, String value) {
		if (!TextUtils.isEmpty(key)) {
			NetworkLogKeyValue logKeyValue = new NetworkLogKeyValue(key, value, true);
			logKeyValues.add(logKeyValue);
		}
	}

	public void log() {
		String startPrefix;
		String callTypeString;
		if (isOutboundCall) {
			startPrefix = NETWORK_CALL_OUTBOUND_PREFIX;
			callTypeString = QL.LOG_KEY.NetworkRequest.name();
		} else {
			startPrefix = NETWORK_CALL_INBOUND_PREFIX;
			callTypeString = QL.LOG_KEY.NetworkResponse.name();
		}
		// For an outbound call the tag becomes NetworkRequest-Retrofit and the header for url u
		// reads "---> HTTP u".
		callTypeString += "-Retrofit";
		QL.tag(callTypeString).i(String.format("%s HTTP %s", startPrefix, url));
		for (NetworkLogKeyValue logKeyValue : logKeyValues) {
			String stringToLog = String.format("%s: %s", logKeyValue.getKey(), logKeyValue.getValue());
			if (logKeyValue.isSeparateLine()) {
				// A separate-line pair gets a newline before and after it, so a long body stands
				// apart from the short key lines.
				stringToLog = String.format("%s%s%s", "\n", stringToLog, "\n");
			}
			QL.tag(callTypeString).i(stringToLog);
		}
		QL.tag(callTypeString).i(String.format("%s END HTTP %s", startPrefix, url));
	}

	class NetworkLogKeyValue {

		String key;

		String value;

		boolean separateLine = false;

		public NetworkLogKeyValue(String key, String value, boolean separateLine) {
			this.key = key;
			this.value = value;
			this.separateLine = separateLine;
		}

		public String getKey() {
			return key;
		}

		public String getValue() {
			return value;
		}

		public boolean isSeparateLine() {
			return separateLine;
		}

	}

}
