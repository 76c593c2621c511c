/*
 * Carries a failure message plus, depending on the constructor used, either raw response data or a
 * map of header responses; whichever was not supplied stays null.
 */
package com.dralatix.core.networking;

import java.util.Map;

public class NetworkManagerException extends Exception {

	private Map<String, String> responses;
	private String errorMsg;
	private String responseData;

	public NetworkManagerException(String message) {
		super(message);
		errorMsg = message;
	}

	public NetworkManagerException(String message, String responseData) {
		super(message);
		errorMsg = message;
		this.responseData = responseData;
	}

	public NetworkManagerException(String message, Map<String, String> headerResponses) {
		super(message);
		errorMsg = message;
		responses = headerResponses;
	}
	
	public String getResponseData() {
		return responseData;
	}

	public Map<String, String> getHeaderResponses() {
		return responses;
	}
	
	/**
	 * Returns the same string as getMessage().
	 */
	public String getErrorMessage() {
		return errorMsg;
	}
}
