package com.dralatix.core.networking.retrofit;

/**
 * The parsed JSON-RPC answer {"id":n,"success":bool,"result":...,"error":...}. result is the raw
 * JSON text of the result member (a string result is given without quotes).
 */
public class QPJsonRequestResponse {

    public boolean success;

    public String error;

    public boolean isValidFormat;

    public String result;
}
