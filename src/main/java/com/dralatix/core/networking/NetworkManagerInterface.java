/*
 * RPC calls and file downloads come in asynchronous forms, which take a completion callback, and
 * synchronous forms, which return a value or throw NetworkManagerException instead. The HEAD
 * request is synchronous only, and the multipart upload is asynchronous only. Every method takes a
 * NetworkContext for the request.
 */
package com.dralatix.core.networking;

import com.dralatix.core.networking.retrofit.QPJsonRequestBody;

import java.util.List;
import java.util.Map;

/**
 * The app's network service: JSON-RPC calls, HEAD requests, file downloads and multipart uploads.
 * Asynchronous results arrive through NetworkCompletionCallback, on a worker thread.
 */
public interface NetworkManagerInterface {

    /**
     * This is the same as the next overload but without progress reporting.
     */
    void callRPCMethodName(String url, NetworkContext networkContext, QPJsonRequestBody requestBody, List<String> headers, NetworkCompletionCallback completionCallback);

    void callRPCMethodName(String url, NetworkContext networkContext, QPJsonRequestBody requestBody, List<String> headers, NetworkCompletionCallback completionCallback, NetworkProgressCallback progressCallback);

    /**
     * This returns the result text directly, or throws NetworkManagerException on failure.
     */
    String callRPCMethodNameSynchronous(String url, NetworkContext networkContext, QPJsonRequestBody requestBody, List<String> headers) throws NetworkManagerException;

    String callRPCMethodNameSynchronous(String url, NetworkContext networkContext, QPJsonRequestBody requestBody, List<String> headers, NetworkProgressCallback progressCallback) throws NetworkManagerException;

    /**
     * This returns the response headers as a map from header name to value.
     */
    Map<String, String> getHTTPHead(String url, NetworkContext networkContext) throws NetworkManagerException;

    /**
     * The downloaded body is written to filePath, and completion arrives through the callback.
     */
    void downloadFileAtUrl(String url, String filePath, NetworkContext networkContext, NetworkCompletionCallback completionCallback, NetworkProgressCallback progressCallback);

    void downloadFileAtUrlSynchronous(String url, String filePath, NetworkContext networkContext, NetworkProgressCallback progressCallback) throws NetworkManagerException;

    /**
     * This is the POST form of the download above, with the same file and callback handling.
     */
    void downloadFileAtUrlPOST(String url, String filePath, NetworkContext networkContext, NetworkCompletionCallback completionCallback, NetworkProgressCallback progressCallback);

    void downloadFileAtUrlSynchronousPOST(String url, String filePath, NetworkContext networkContext, NetworkProgressCallback progressCallback) throws NetworkManagerException;

    /**
     * bytes is the file part's content, and requestMetaData gives its field name, file name, MIME
     * type and the text fields.
     */
    void multipartFormRequest(String url, NetworkContext networkContext, byte[] bytes, NetworkManagerMultipartFormMetadata requestMetaData, NetworkCompletionCallback completionCallback, NetworkProgressCallback progressCallback);
}
