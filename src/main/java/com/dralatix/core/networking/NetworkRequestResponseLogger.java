/*
 * Writes request and response details for RPC calls through NetworkCallLogBuilder, replacing the
 * second parameter of login and verifySnapEventPwd requests and capping response bodies at 5000
 * characters or bytes. Requests are serialized with Gson before logging. All response overloads
 * funnel into the four-argument method, which builds the inbound block.
 */
package com.dralatix.core.networking;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.dralatix.core.networking.retrofit.QPJsonRequestBody;

import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit.client.Response;

public class NetworkRequestResponseLogger {

	static final String LOG_REDACT = "<redact>";

	final static int LOG_RESPONSE_LIMIT = 5000;
	
	NetworkTrustedDomainManager trustedDomainManager;

	public NetworkRequestResponseLogger(NetworkTrustedDomainManager trustedDomainManager) {
		this.trustedDomainManager = trustedDomainManager;
	}
	
	public void logNetworkRequest(String url, QPJsonRequestBody requestBody) {
		String paramsAsJSONString = censorSensitiveRequestDataForLog(requestBody);
		
		NetworkCallLogBuilder builder = new NetworkCallLogBuilder(url, true);
		builder.logValueSameLine("Url", url);
		builder.logValueSameLine("id", requestBody.getId());
		builder.logValueSameLine("Method", requestBody.method);
		// The value is the result of the trusted-domain check for the URL, printed as true or
		// false.
		builder.logValueSameLine("ContainsAuthHeader", String.valueOf(trustedDomainManager.isTrustedDomainWithURL(url)));
		builder.logValueSeparateLine("Body", paramsAsJSONString);
		builder.log();
	}

	protected String censorSensitiveRequestDataForLog(QPJsonRequestBody requestBody) {
		Gson gson = new Gson();
		String paramsAsJSONString = gson.toJson(requestBody);
		
		// Method names match case-insensitively; for both, index 1 of params is replaced, so
		// params ["a", "b"] log as ["a", "<redact>"].
		int indexToRedact = -1;
		if (requestBody.method.equalsIgnoreCase("login")) {
			indexToRedact = 1;
		} else if (requestBody.method.equalsIgnoreCase("verifySnapEventPwd")) {
			indexToRedact = 1;
		}
		
		if (indexToRedact >= 0) {
			JSONObject jsonBody = null;
			JSONArray paramsArray;
			try {
				jsonBody = new JSONObject(paramsAsJSONString);
				paramsArray = jsonBody.getJSONArray("params");
				// Arrays with fewer than two entries are left as they are, since put at index 1
				// would pad the array rather than replace an entry.
				if (paramsArray.length() >= 2) {
					paramsArray.put(indexToRedact, LOG_REDACT);
				}
			} catch (Exception e) {
			}
			
			paramsAsJSONString = jsonBody.toString();
		}
		
		return paramsAsJSONString;
	}
	
	public void logResponseOfRequest(String url, QPJsonRequestBody request, String result) {
		logResponseOfRequest(url, request.getId(), request.method, result);
	}
	
	public void logResponseOfRequest(String url, String requestId, String requestMethod, String result) {
		String loggingResult;
		// Truncates by character count, so a 6000-character result logs only its first 5000.
		if (result.length() > LOG_RESPONSE_LIMIT) {
			loggingResult = result.substring(0, LOG_RESPONSE_LIMIT);
		} else {
			loggingResult = result;
		}

		NetworkCallLogBuilder builder = new NetworkCallLogBuilder(url, false);
		// A null or empty id is left out; the three-argument overload always passes null here.
		if (!TextUtils.isEmpty(requestId)) {
			builder.logValueSameLine("id", requestId);
		}
		builder.logValueSameLine("Method", requestMethod);
		builder.logValueSameLine("Url", url);
		builder.logValueSeparateLine("Body", loggingResult);
		builder.log();
	}

	public void logResponseOfRequest(String url, String requestMethod, String result) {
		logResponseOfRequest(url, null, requestMethod, result);
	}
	
	public void logResponseOfRequest(String url, String requestMethod, Response response) {
		InputStream stream = null;
		try {
			stream = response.getBody().in();
			// A single read fills at most 5000 bytes, and those bytes are decoded with the
			// platform default charset.
			byte[] buffer = new byte[LOG_RESPONSE_LIMIT];
			int lengthRead = stream.read(buffer);
			
			// When the read returns zero bytes or end of stream (-1), a fixed message is logged in
			// place of a body.
			if (lengthRead > 0) {
				String responseString = new String(buffer, 0, lengthRead);
				logResponseOfRequest(url, requestMethod, responseString);
			} else {
				logResponseOfRequest(url, requestMethod, "Could not read response from request.");
			}
		} catch (Exception e) {
			
		} finally {
			// Read and close errors are swallowed so they do not reach the caller, and the stream
			// is closed whether or not the read succeeded.
			if (stream != null) {
				try {
					stream.close();
				} catch (Exception e) {
					
				}
			}
		}
	}
}
