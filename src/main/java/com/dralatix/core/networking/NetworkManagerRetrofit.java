/*
 * Implements NetworkManagerInterface on Retrofit's RestAdapter API for three kinds of work: JSON
 * RPC POSTs whose replies are unwrapped from a QPJsonRequestResponse envelope, file downloads
 * written to disk by QMFileConverter, and multipart form uploads. Every public method first
 * validates its arguments; asynchronous variants report problems through the
 * NetworkCompletionCallback, and synchronous ones throw NetworkManagerException. JSON adapters and
 * their QPService proxies are cached in two maps under the same url-plus-app-id key, and multipart
 * uploads reuse that adapter cache, while download adapters are rebuilt on every call because
 * their converter is bound to one target file. Adapters whose host the trusted-domain manager
 * accepts get an interceptor that adds Authorization and User-Agent headers.
 */
package com.dralatix.core.networking;

import android.os.Process;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dralatix.core.networking.retrofit.QMFileConverter;
import com.dralatix.core.networking.retrofit.QPByteArrayTypedOutput;
import com.dralatix.core.networking.retrofit.QPJsonConverter;
import com.dralatix.core.networking.retrofit.QPJsonRequestBody;
import com.dralatix.core.networking.retrofit.QPJsonRequestResponse;
import com.dralatix.core.networking.retrofit.QPJsonRequestResponseDeserializer;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.inject.Inject;
import javax.net.ssl.SSLHandshakeException;

import retrofit.Callback;
import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.android.AndroidLog;
import retrofit.client.Client;
import retrofit.client.Header;
import retrofit.client.Response;
import retrofit.converter.Converter;
import retrofit.http.Body;
import retrofit.http.EncodedPath;
import retrofit.http.GET;
import retrofit.http.HEAD;
import retrofit.http.POST;
import retrofit.mime.MultipartTypedOutput;
import retrofit.mime.TypedString;

public class NetworkManagerRetrofit implements NetworkManagerInterface {
    private static final String TAG = NetworkManagerRetrofit.class.getName();
    /**
     * Read by the interceptor on every request rather than captured when the adapter is built, so
     * replacing it through setQPNetworkHelper also affects adapters already cached.
     */
    private QMNetworkHelper mQPNetworkHelper;
    /**
     * RestAdapters for JSON calls and multipart uploads, keyed by computeUniqueKey; entries are
     * created lazily and never removed.
     */
    private Map<String, RestAdapter> restAdapters;
    /**
     * QPService proxies keyed exactly like restAdapters, so each proxy comes from the adapter
     * cached under the same key.
     */
    private Map<String, QPService> qpServices;
    /**
     * When non-null, this becomes the HTTP client of every adapter built here; when null, Retrofit
     * picks its own client.
     */
    private Client restAdapterClient;
    /**
     * Decides by host whether an adapter gets the auth interceptor, and is also handed to the
     * request logger.
     */
    private NetworkTrustedDomainManager trustedDomainManager;
    protected NetworkRequestResponseLogger networkLogger;
    /**
     * Supplies the Retrofit log level applied to every adapter built by buildRestAdapter.
     */
    private NetworkManagerLogLevel mLogLevel;

    static final int LOG_RESPONSE_LIMIT = 5000;
    /**
     * Compared case-insensitively with a Retrofit error message, so a message that literally reads
     * "null" is treated the same as a missing message.
     */
    private static final String NULL_STRING = "null";

    /**
     * Both caches start empty, so the first call for each url and app id pair builds its adapter
     * and service.
     */
    @Inject
    public NetworkManagerRetrofit(Client restAdapterClient,
                                  NetworkTrustedDomainManager trustedDomainManager,
                                  NetworkManagerLogLevel logLevel) {

        restAdapters = new HashMap<String, RestAdapter>();
        qpServices = new HashMap<String, QPService>();
        mQPNetworkHelper = new QMNetworkHelper();
        this.restAdapterClient = restAdapterClient;
        this.trustedDomainManager = trustedDomainManager;
        this.mLogLevel = logLevel;
        networkLogger = new NetworkRequestResponseLogger(trustedDomainManager);
    }

    private static String computeUniqueKey(String url, NetworkContext networkContext) {
        return url + networkContext.getAppId();
    }

    /**
     * The interceptor runs before each request sent through the adapter, so the Authorization
     * value is recomputed for every request from the context's app id.
     */
    protected RequestInterceptor createRequestInterceptor(final NetworkContext networkContext) {
        return new RequestInterceptor() {
            @Override
            public void intercept(RequestFacade request) {
                // If header generation throws, the failure is only logged and the request goes out
                // without an Authorization header.
                try {
                    final String authorizationHeader = mQPNetworkHelper.getAuthenticationHeader(networkContext.getAppId(), "CLIENT_KEY_PLACEHOLDER");
                    request.addHeader("Authorization", authorizationHeader);
                } catch (Exception e) {
                    QL.tag(TAG).e("Auth header generation failed: " + e.getMessage());
                }
                // This sits outside the try block, so User-Agent is added even when the auth
                // header could not be built.
                request.addHeader("User-Agent", mQPNetworkHelper.getUserAgent());
            }
        };
    }

    @Override
    public void callRPCMethodName(String url, NetworkContext networkContext, QPJsonRequestBody requestBody, List<String> headers, NetworkCompletionCallback completionCallback) {
        // Delegates with no progress callback.
        callRPCMethodName(url, networkContext, requestBody, headers, completionCallback, null);
    }

    @Override
    public void callRPCMethodName(String url, NetworkContext networkContext, QPJsonRequestBody requestBody, List<String> headers, NetworkCompletionCallback completionCallback, NetworkProgressCallback progressCallback) {
        //NOTE: headers are not used by this implementation of NetworkManagerInterface.
        NetworkManagerException exception = checkJsonRequestParameters(url, networkContext, requestBody);
        // On validation failure the callback runs on the caller's thread with data "10", and no
        // request is made.
        if (exception != null) {
            if (completionCallback != null) {
                completionCallback.done("10", exception);
            }
        } else {
            // Looks up or lazily builds the QPJsonConverter adapter whose endpoint is the full
            // url.
            RestAdapter restAdapter = getRestAdapter(url, networkContext);
            // The adapter argument is used only when no service is cached yet for this key.
            QPService qpService = getQPService(url , networkContext, restAdapter);

            networkLogger.logNetworkRequest(url, requestBody);

            // Retrofit sends the POST in the background; the reply goes to buildQPRequestCallback,
            // which unwraps the envelope or reports the failure.
            qpService.qpJsonRequest(requestBody, buildQPRequestCallback(requestBody, completionCallback));
        }
    }

    @Override
    public String callRPCMethodNameSynchronous(String url, NetworkContext networkContext, QPJsonRequestBody requestBody, List<String> headers) throws NetworkManagerException {
        // Delegates with no progress callback.
        return callRPCMethodNameSynchronous(url, networkContext, requestBody, headers, null);
    }

    @Override
    public String callRPCMethodNameSynchronous(String url, NetworkContext networkContext, QPJsonRequestBody requestBody, List<String> headers, NetworkProgressCallback progressCallback) throws NetworkManagerException {
        //NOTE: headers are not used by this implementation of NetworkManagerInterface.
        NetworkManagerException exception = checkJsonRequestParameters(url, networkContext, requestBody);
        // Validation errors are thrown as they are, before any adapter is looked up.
        if (exception != null) {
            throw exception;
        }
        RestAdapter restAdapter = getRestAdapter(url, networkContext);
        QPService qpService = getQPService(url, networkContext, restAdapter);
        networkLogger.logNetworkRequest(url, requestBody);
        try {
            // Blocks the calling thread until the POST completes; Retrofit failures surface here
            // as exceptions.
            String result = qpService.qpJsonRequestSynchronous(requestBody);
            networkLogger.logResponseOfRequest(url, requestBody, result);
            // The response argument is not read by the parser, so null is passed.
            return onJSONRequestSuccess(result, null);
        } catch (Exception e) {
            QL.with(this)
                .key(QL.LOG_KEY.NetworkRequest)
                .w("An error was encountered when performing an RPC call.", e);

            throw getRPCSynchronousCallNetworkException(url);
        }
    }

    @Override
    public Map<String, String> getHTTPHead(String url, NetworkContext networkContext) throws NetworkManagerException {
        // Only the url and app id are validated, because a HEAD request has no body.
        NetworkManagerException exception = checkBasicRequestParameters(url, networkContext);
        if (exception != null) {
            throw exception;
        }
        RestAdapter restAdapter = getRestAdapter(url, networkContext);
        // Always builds a fresh QPService and overwrites any cached one for this key, rather than
        // reusing it through getQPService.
        QPService qpService = buildAndInsertQPService(url, networkContext, restAdapter);
        // Blocking HEAD to the endpoint url; a RetrofitError raised by Retrofit is not caught here
        // and propagates to the caller.
        Response response = qpService.getResponseHeader();
        Map<String, String> responseHeadMap = new HashMap<String, String>();
        for (Header header : response.getHeaders()) {
            String headerName = header.getName();
            String headerValue = header.getValue();
            // Headers whose name or value is null or empty are dropped; if a name repeats, the
            // later value replaces the earlier one.
            if (!TextUtils.isEmpty(headerName) && !TextUtils.isEmpty(headerValue)) {
                responseHeadMap.put(headerName, headerValue);
            }
        }
        return responseHeadMap;
    }

    @Override
    public void downloadFileAtUrl(String url, String filePath, NetworkContext networkContext, NetworkCompletionCallback completionCallback, NetworkProgressCallback progressCallback) {
        // Rejects an empty file path in addition to the basic url and app id checks.
        NetworkManagerException exception = checkDownloadFileRequestParameters(url, networkContext, filePath);
        if (exception != null) {
            if (completionCallback != null) {
                completionCallback.done("10", exception);
            }
        } else {
            // A new adapter per download, because the converter carries this call's target path
            // and progress callback; it is never put in the cache.
            RestAdapter restAdapter = buildDownloadFileRestAdapter(url, networkContext, new QMFileConverter(new Gson(), filePath, progressCallback));
            // Splits the url: the adapter endpoint is protocol plus authority, and the path with
            // its query, minus the leading slash, is filled into the service's {urlFile} template.
            String urlPath = getDownloadFileUrlPath(url);
            QPFileDownloadGETService qpFileDownloadService = restAdapter.create(QPFileDownloadGETService.class);
            // On success the callback receives the saved file's absolute path as its data.
            qpFileDownloadService.qpFileDownload(urlPath, buildQPFileRequestCallback(url, completionCallback));
        }
    }

    /**
     * Same as downloadFileAtUrl, except the request is a POST with an empty string body.
     */
    @Override
    public void downloadFileAtUrlPOST(String url, String filePath, NetworkContext networkContext, NetworkCompletionCallback completionCallback, NetworkProgressCallback progressCallback) {
        NetworkManagerException exception = checkDownloadFileRequestParameters(url, networkContext, filePath);
        if (exception != null) {
            if (completionCallback != null) {
                completionCallback.done("10", exception);
            }
        } else {
            RestAdapter restAdapter = buildDownloadFileRestAdapter(url, networkContext, new QMFileConverter(new Gson(), filePath, progressCallback));
            String urlPath = getDownloadFileUrlPath(url);
            QPFileDownloadPOSTService qpFileDownloadService = restAdapter.create(QPFileDownloadPOSTService.class);
            // An empty TypedString serves as the required @Body of this POST interface method.
            qpFileDownloadService.qpFileDownload(urlPath, new TypedString(""), buildQPFileRequestCallback(url, completionCallback));
        }
    }

    /**
     * Blocking GET download; on return without an exception, the file sits at filePath.
     */
    @Override
    public void downloadFileAtUrlSynchronous(String url, String filePath, NetworkContext networkContext, NetworkProgressCallback progressCallback) throws NetworkManagerException {
        NetworkManagerException exception = checkDownloadFileRequestParameters(url, networkContext, filePath);
        if (exception != null) {
            throw exception;
        } else {
            RestAdapter restAdapter = buildDownloadFileRestAdapter(url, networkContext, new QMFileConverter(new Gson(), filePath, progressCallback));
            String urlPath = getDownloadFileUrlPath(url);
            try {
                QPFileDownloadGETService qpFileDownloadService = restAdapter.create(QPFileDownloadGETService.class);
                // The converter turns the response body into a File on disk, and its returned
                // location is checked against filePath below.
                File downloadedFile = qpFileDownloadService.qpFileDownloadSynchronous(urlPath);
                String downloadedFilePath = downloadedFile.getAbsolutePath();
                // The converter may write to a path other than filePath, so the file is moved to
                // the requested location. A failed move fails the download.
                if (!downloadedFilePath.equals(filePath)) {
                    File properFileLocation = new File(filePath);
                    if (!downloadedFile.renameTo(properFileLocation)) {
                        throw new IOException("Could not move the download to " + filePath);
                    }
                }
            } catch (RetrofitError retrofitError) {
                networkLogger.logResponseOfRequest(url, "download", retrofitError.getMessage());
                throw getDownloadFileSynchronousNetworkException(url);
            } catch (Exception e) {
                QL.with(this)
                    .key(QL.LOG_KEY.NetworkResponse)
                    .w("Encountered an error while trying to download a file.", e);
                throw getDownloadFileSynchronousNetworkException(url);
            }
        }
    }

    @Override
    public void downloadFileAtUrlSynchronousPOST(String url, String filePath, NetworkContext networkContext, NetworkProgressCallback progressCallback) throws NetworkManagerException {
        NetworkManagerException exception = checkDownloadFileRequestParameters(url, networkContext, filePath);
        if (exception != null) {
            throw exception;
        } else {
            RestAdapter restAdapter = buildDownloadFileRestAdapter(url, networkContext, new QMFileConverter(new Gson(), filePath, progressCallback));
            String urlPath = getDownloadFileUrlPath(url);
            try {
                QPFileDownloadPOSTService qpFileDownloadService = restAdapter.create(QPFileDownloadPOSTService.class);
                File downloadedFile = qpFileDownloadService.qpFileDownloadSynchronous(urlPath, new TypedString(""));
                String downloadedFilePath = downloadedFile.getAbsolutePath();
                // As in the GET variant, a file saved elsewhere is renamed to filePath, and a
                // failed rename fails the download.
                if (!downloadedFilePath.equals(filePath)) {
                    File properFileLocation = new File(filePath);
                    if (!downloadedFile.renameTo(properFileLocation)) {
                        throw new IOException("Could not move the download to " + filePath);
                    }
                }
            } catch (RetrofitError retrofitError) {
                networkLogger.logResponseOfRequest(url, "download", retrofitError.getMessage());
                throw getDownloadFileSynchronousNetworkException(url);
            } catch (Exception e) {
                QL.with(this)
                        .key(QL.LOG_KEY.NetworkResponse)
                        .w("Encountered an error while trying to download a file.", e);
                throw getDownloadFileSynchronousNetworkException(url);
            }
        }
    }

    @Override
    public void multipartFormRequest(String url, NetworkContext networkContext, byte[] bytes, NetworkManagerMultipartFormMetadata requestMetaData, NetworkCompletionCallback completionCallback, NetworkProgressCallback progressCallback) {
        // Requires non-empty field name, file name and mime type in the metadata, on top of the
        // basic url and app id checks.
        NetworkManagerException exception = checkMultipartFormUploadParameters(url, networkContext, requestMetaData);
        URL urlObject = null;
        // Validation has already parsed the url successfully; it is parsed again only to get the
        // URL object whose parts build the base url.
        if (exception == null) {
            try {
                urlObject = new URL(url);
            } catch (MalformedURLException malformedURLException) {
                exception = new NetworkManagerException(malformedURLException.getMessage());
            }
        }
        if (exception != null) {
            if (completionCallback != null) {
                completionCallback.done("10", exception);
            }
        } else {
            String baseUrl = urlObject.getProtocol() + "://" + urlObject.getAuthority();
            // Shares the cached adapter for this base url and app id, which is the same one a JSON
            // call to that base url would use.
            RestAdapter restAdapter = getRestAdapter(baseUrl, networkContext);

            MultipartTypedOutput multipartTypedOutput = new MultipartTypedOutput();
            // Text parts are added in the map's iteration order, before the file part.
            for (String extraKey : requestMetaData.getExtraParams().keySet()) {
                // Extra parameter values must be Strings.
                TypedString extraParamTypedString = new TypedString(requestMetaData.getExtraParams().get(extraKey));
                multipartTypedOutput.addPart(extraKey, extraParamTypedString);
            }

            // Wraps the raw bytes so the upload can report progress while the body is written.
            QPByteArrayTypedOutput qpByteArrayTypedOutput = new QPByteArrayTypedOutput(requestMetaData, bytes, progressCallback);
            // The file part is added last, under the field name from the metadata.
            multipartTypedOutput.addPart(requestMetaData.fileFieldName, qpByteArrayTypedOutput);

            QPMultipartFormDataService qpMultipartFormDataService = restAdapter.create(QPMultipartFormDataService.class);

            // Reuses the download path helper, so the url's path and query, minus the leading
            // slash, fill the {uploadPath} template.
            qpMultipartFormDataService.qpMultipartFormDataSend(getDownloadFileUrlPath(url), multipartTypedOutput, buildQPMultipartRequestCallback(url, completionCallback));
        }
    }


    /**
     * Protected so that a subclass can supply a different exception for failed synchronous
     * downloads.
     */
    protected NetworkManagerException getDownloadFileSynchronousNetworkException(String url) {
        return new NetworkManagerException(String.format("Encountered an error trying to download at %s", url));
    }

    private NetworkManagerException getRPCSynchronousCallNetworkException(String url) {
        return new NetworkManagerException(String.format("Encountered an error trying to make an RPC call to %s", url));
    }

    /**
     * Runs the basic checks first; the file path is checked only if they pass, so at most one
     * error is returned.
     */
    private NetworkManagerException checkDownloadFileRequestParameters(String url, NetworkContext networkContext, String filePath) {
        NetworkManagerException exception = checkBasicRequestParameters(url, networkContext);
        if (exception == null && TextUtils.isEmpty(filePath)) {
            exception = new NetworkManagerException("FilePath must not be empty");
        }
        return exception;
    }

    /**
     * Checks run in order: url, app id, parse, field name, file name, then mime type. Only the
     * first failure is reported, and metadata must be non-null.
     */
    private NetworkManagerException checkMultipartFormUploadParameters(String url, NetworkContext networkContext, NetworkManagerMultipartFormMetadata metadata) {
        NetworkManagerException exception = checkBasicRequestParameters(url, networkContext);
        if (exception == null) {
            if (TextUtils.isEmpty(metadata.fileFieldName)) {
                exception = new NetworkManagerException("Metadata file field must not be empty");
            } else if (TextUtils.isEmpty(metadata.fileName)) {
                exception = new NetworkManagerException("Metadata file name must not be empty");
            } else if (TextUtils.isEmpty(metadata.fileMimeType)) {
                exception = new NetworkManagerException("Metadata file mimetype must not be empty");
            }
        }
        return exception;
    }

    /**
     * requestBody must be non-null, because its method field is read once the basic checks pass.
     */
    private NetworkManagerException checkJsonRequestParameters(String url, NetworkContext networkContext, QPJsonRequestBody requestBody) {
        NetworkManagerException exception = checkBasicRequestParameters(url, networkContext);
        if (exception == null) {
            if (TextUtils.isEmpty(requestBody.method)) {
                exception = new NetworkManagerException("QPJsonRequestBody.method must not be empty");
            }
        }
        return exception;
    }

    /**
     * networkContext must be non-null. The order is an empty url, then an empty app id, then an
     * unparseable url; null means every check passed.
     */
    private NetworkManagerException checkBasicRequestParameters(String url, NetworkContext networkContext) {
        NetworkManagerException exception = null;
        if (TextUtils.isEmpty(url)) {
            exception = new NetworkManagerException("Url must not be empty");
        } else if (TextUtils.isEmpty(networkContext.getAppId())) {
            exception = new NetworkManagerException("NetworkContext.appKey must not be empty");
        }
        if (exception == null) {
            try {
                new URL(url);
            } catch (MalformedURLException malformedURLException) {
                exception = new NetworkManagerException("Url to download is malformed. " + url);
            }
        }
        return exception;
    }

    /**
     * With no callback, nothing happens, not even response logging.
     */
    private void onJSONRequestSuccess(NetworkCompletionCallback completionCallback, QPJsonRequestBody requestBody, String jsonString, Response response) {
        if (completionCallback != null) {
            NetworkManagerException errorException = null;
            String jsonResponseData;
            try {
                // Logs the reply under the url Retrofit reports for the response, because this
                // callback does not keep the request url.
                networkLogger.logResponseOfRequest(response.getUrl(), requestBody, jsonString);
                jsonResponseData = onJSONRequestSuccess(jsonString, response);
            } catch (NetworkManagerException networkManagerException) {
                errorException = networkManagerException;
                // On an envelope error, the callback still gets the exception's response data
                // alongside the exception.
                jsonResponseData = networkManagerException.getResponseData();
            }
            completionCallback.done(jsonResponseData, errorException);
        }
    }

    /**
     * Builds a new Gson with the envelope deserializer on every call.
     */
    private String onJSONRequestSuccess(String jsonString, Response response) throws NetworkManagerException {
        Gson gson = new GsonBuilder().registerTypeAdapter(QPJsonRequestResponse.class, new QPJsonRequestResponseDeserializer()).create();
        QPJsonRequestResponse qpJsonResponse = null;
        try {
            // Gson returns null for an empty string, and a parse exception leaves the value null;
            // both end in the format error below.
            qpJsonResponse = gson.fromJson(jsonString, QPJsonRequestResponse.class);
        } catch (Exception e) {
            QL.with(this)
                    .key(QL.LOG_KEY.NetworkResponse)
                    .e("Error in parsing the response with data " + jsonString, e);

        }

        if (qpJsonResponse == null) {
            throw new NetworkManagerException("Error in JSON response format.");
        }

        // Four cases: not success with a valid format throws the server error as the message; not
        // success with an invalid format, or success with an invalid format, throws a fixed
        // message with the error as a second argument; only success with a valid format returns.
        boolean isSuccess = qpJsonResponse.success;
        String error = qpJsonResponse.error;
        boolean isValidResponseFormat = qpJsonResponse.isValidFormat;
        if (!isSuccess && isValidResponseFormat) {
            throw new NetworkManagerException(error);
        } else if (!isSuccess && !isValidResponseFormat) {
            throw new NetworkManagerException("QP JSON logic failure and sends back invalid response.", error);
        } else if (isSuccess && !isValidResponseFormat) {
            throw new NetworkManagerException("QP JSON logic correct but sends back invalid response.", error);
        } else {
            //Success with valid format
            return qpJsonResponse.result;
        }
    }

    private void onRequestFailure(NetworkCompletionCallback completionCallback, RetrofitError error) {
        if (completionCallback != null) {
            String errorMessage = error.getMessage();
            // Falls back to the HTTP status line; for example, a 404 with reason "Not Found"
            // becomes "404: Not Found". With no response, the message stays null.
            if (errorMessage == null || errorMessage.equalsIgnoreCase(NULL_STRING)) {
                Response errorResponse = error.getResponse();
                if (errorResponse != null) {
                    errorMessage = errorResponse.getStatus() + ": " + errorResponse.getReason();
                }
            }
            // Failures always deliver an empty string as data.
            completionCallback.done("", new NetworkManagerException(errorMessage));
        }
    }


    private Callback <File> buildQPFileRequestCallback(final String url, final NetworkCompletionCallback completionCallback) {
        return new Callback<File>() {
            @Override
            public void failure(RetrofitError error) {
                // Adds a short hint about the underlying cause to the logged message.
                String cause = logWeirdError(error);
                networkLogger.logResponseOfRequest(url, "download", error.getMessage() + " " + cause);
                onRequestFailure(completionCallback, error);
            }

            @Override
            public void success(File file, Response response) {
                // Logged before the null-callback check, so the response is recorded even when
                // nobody is notified.
                networkLogger.logResponseOfRequest(url, "download", response);
                if (completionCallback != null) {
                    // A null file from the converter is reported as a failure whose message is the
                    // name of the localization key.
                    if (file == null) {
                        completionCallback.done(null, new NetworkManagerException(L.ALERT_ERROR_MESSAGE.name()));
                    } else {
                        Map<String, String> responseHeadMap = new HashMap<String, String>();
                        for (Header header : response.getHeaders()) {
                            String headerName = header.getName();
                            String headerValue = header.getValue();
                            if (!TextUtils.isEmpty(headerName) && !TextUtils.isEmpty(headerValue)) {
                                responseHeadMap.put(headerName, headerValue);
                            }
                        }
                        responseHeadMap.put("filePath" ,file.getAbsolutePath());
                        // Only the absolute path of the saved file is handed to the callback.
                        completionCallback.done(file.getAbsolutePath() , null);
                    }
                }
            }
        };
    }

    private Callback <String> buildQPMultipartRequestCallback(final String url, final NetworkCompletionCallback completionCallback) {
        return new Callback<String>() {
            @Override
            public void success(String jsonString, Response response) {
                // Inside the anonymous callback, this refers to the callback object, not to the
                // manager.
                QL.with(this)
                        .key(QL.LOG_KEY.NetworkResponse)
                        .i("Data upload via Multipart success and complete. " + response.toString());

                networkLogger.logResponseOfRequest(url, "multipart upload", response);
                if (completionCallback != null) {
                    completionCallback.done(jsonString, null);
                }

            }

            @Override
            public void failure(RetrofitError retrofitError) {
                QL.with(this)
                        .key(QL.LOG_KEY.NetworkResponse)
                        .e("Data upload via Multipart failed. " + retrofitError.getMessage());

                networkLogger.logResponseOfRequest(url, "multipart upload", retrofitError.getMessage());
                if (completionCallback == null) {
                    return;
                }
                if (retrofitError.getResponse() != null){
                    // When the server answered, the HTTP status code, as a string, becomes the
                    // data and the reason phrase becomes the message; for example, a 500 reply
                    // gives "500".
                    completionCallback.done(String.valueOf(retrofitError.getResponse().getStatus()), new NetworkManagerException(retrofitError.getResponse().getReason()));
                } else {
                    // With no HTTP response, as in a connection failure, the fixed string "30" is
                    // passed as the data.
                    completionCallback.done("30", new NetworkManagerException(retrofitError.getMessage()));
                }
            }
        };
    }

    private Callback <String> buildQPRequestCallback(final QPJsonRequestBody requestBody, final NetworkCompletionCallback completionCallback) {
        return new Callback<String>() {
            @Override
            public void failure(RetrofitError error) {
                String cause = logWeirdError(error);
                // An empty url is logged, because this callback keeps only the request body.
                networkLogger.logResponseOfRequest("", "jsonRPC", error.getMessage() + " " + cause);
                onRequestFailure(completionCallback, error);
            }

            @Override
            public void success(String jsonString, Response response) {
                // Delegates to the callback overload, which logs the reply, unwraps the envelope
                // and notifies the caller.
                onJSONRequestSuccess(completionCallback, requestBody, jsonString, response);
            }
        };
    }

    /**
     * Returns a suffix for log lines: one text for an SSL handshake failure, one of two texts for
     * an unknown host depending on whether the device reports being online, and an empty string
     * otherwise or for a null error.
     */
    private String logWeirdError(RetrofitError error) {
        String cause = "";
        if (error != null) {
            Throwable throwable = error.getCause();
            if (throwable != null) {
                if (throwable instanceof SSLHandshakeException) {
                    cause = "- SSLHandShakeException";
                } else if (throwable instanceof UnknownHostException) {
                    if (ActivityUtility.isOnline(null)) {
                        cause = "- Device is online. ";
                    } else {
                        cause = "- Device is offline";
                    }
                }
            }
        }
        return cause;
    }

    /**
     * Returns the url's path plus query without its first slash, or null for a malformed url. For
     * example, "/a/b.zip?v=2" becomes "a/b.zip?v=2", and an empty path stays empty.
     */
    private String getDownloadFileUrlPath(String url) {
        String urlPath = null;
        URL urlObject;
        try {
            urlObject = new URL(url);
        } catch (MalformedURLException e) {
            return urlPath;
        }
        urlPath = urlObject.getFile();
        if (urlPath.startsWith("/")) {
            // replaceFirst takes a regex, but "/" has no special meaning in it, so exactly one
            // leading slash is removed; the service templates add it back.
            urlPath = urlPath.replaceFirst("/", "");
        }
        return urlPath;
    }

    private RestAdapter buildRestAdapter(String url, NetworkContext networkContext, Converter converter) {
        // Uses the default executors set in the overload below.
        return buildRestAdapter(url, networkContext, converter, null, null);
    }

    /**
     * Each adapter built here gets its own new thread pool as the HTTP executor, and the executor
     * pair is overridden only when both arguments are non-null.
     */
    private RestAdapter buildRestAdapter(String url, NetworkContext networkContext, Converter converter, Executor httpExecutor, Executor callbackExecutor) {

            Executor executor = getRestAdapterExecutor();

            // Passing null as the callback executor leaves the choice of the callback thread to
            // Retrofit.
            RestAdapter.Builder restAdapterBuilder = new RestAdapter.Builder().setEndpoint(url).setExecutors(executor, null).setLog(new AndroidLog("Retrofit log")).setLogLevel(mLogLevel.getLogLevel());


        try {
            URL urlObject = new URL(url);
            // Only the host is compared, so the scheme and port play no part in attaching the auth
            // interceptor.
            boolean isTrustedEndpoint = trustedDomainManager.isTrustedDomainWithHost(urlObject.getHost());
            if (isTrustedEndpoint) {
                restAdapterBuilder.setRequestInterceptor(createRequestInterceptor(networkContext));
            }
        } catch (MalformedURLException exception) {
            // Malformed urls get no request interceptor.
        }

        // Without a converter, the adapter keeps Retrofit's default converter.
        if (converter != null) {
            restAdapterBuilder.setConverter(converter);
        }
        if (httpExecutor != null && callbackExecutor != null) {
            restAdapterBuilder.setExecutors(httpExecutor, callbackExecutor);
        }

        if (restAdapterClient != null) {
            restAdapterBuilder.setClient(restAdapterClient);
        }

        return restAdapterBuilder.build();
    }

    private Executor getRestAdapterExecutor() {
        // A cached pool creates threads on demand and reuses idle ones, so concurrent calls on one
        // adapter are not queued behind each other.
        return Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(final Runnable r) {
                return new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Run retrofit work at background priority.
                        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                        // The priority is lowered inside the new thread itself, because
                        // Process.setThreadPriority applies to the calling thread.
                        r.run();
                    }
                }, "QMRetrofit-Idle");
            }
        });
    }

    private RestAdapter buildDownloadFileRestAdapter(String url, NetworkContext networkContext, Converter converter) {
        URL urlObject;
        try {
            urlObject = new URL(url);
        } catch (MalformedURLException e) {
            // Returns null for a malformed url; every caller validates the url first.
            return null;
        }
        // The endpoint is the server root; the rest of the url travels as the encoded path
        // argument of the service method.
        String baseUrl = urlObject.getProtocol() + "://" + urlObject.getAuthority();
        return buildRestAdapter(baseUrl, networkContext, converter, null, null);
    }

    private RestAdapter buildAndInsertRestAdapter(String url, NetworkContext networkContext) {
        // JSON adapters use QPJsonConverter with a plain Gson instance, and any existing entry
        // under the same key is overwritten.
        RestAdapter restAdapter = buildRestAdapter(url, networkContext, new QPJsonConverter(new Gson()));
        restAdapters.put(computeUniqueKey(url, networkContext), restAdapter);
        return restAdapter;
    }

    /**
     * Lazy cache: the first call for a key builds and stores the adapter, and later calls return
     * the same instance.
     */
    private RestAdapter getRestAdapter(String url, NetworkContext networkContext) {
        String key = computeUniqueKey(url, networkContext);
        RestAdapter toReturn;
        if (restAdapters.containsKey(key)) {
            toReturn = restAdapters.get(key);
        } else toReturn = buildAndInsertRestAdapter(url, networkContext);
        return toReturn;
    }

    private QPService buildAndInsertQPService(String url, NetworkContext networkContext, RestAdapter restAdapter) {
        // Retrofit creates a proxy for the interface; its requests go to the adapter's endpoint.
        QPService qpService = restAdapter.create(QPService.class);
        qpServices.put(computeUniqueKey(url, networkContext), qpService);
        return qpService;
    }

    /**
     * The adapter is used only on a cache miss; a hit returns the proxy built from whichever
     * adapter was cached for the key at that time.
     */
    private QPService getQPService(String url, NetworkContext networkContext, RestAdapter restAdapter) {
        String key = computeUniqueKey(url, networkContext);
        QPService toReturn;
        if (qpServices.containsKey(key)) {
            toReturn = qpServices.get(key);
        } else toReturn = buildAndInsertQPService(url, networkContext, restAdapter);
        return toReturn;
    }

    //Retrofit Service Definitions:
    interface QPService {
       /**
        * The path "/" targets the endpoint itself, which for JSON calls is the full url given by
        * the caller.
        */
       @POST("/")
       String qpJsonRequestSynchronous(@Body QPJsonRequestBody requestBody);
        @POST("/")
        void qpJsonRequest(@Body QPJsonRequestBody requestBody, Callback<String> cb);//Callback must be last parameter!
        /**
         * Returns the raw Response so the caller can read headers; a HEAD reply has no body to
         * convert.
         */
        @HEAD("/")
        Response getResponseHeader();
    }

    interface QPFileDownloadGETService {
        @GET("/{urlFile}")
        void qpFileDownload(@EncodedPath("urlFile") String urlFile, Callback<File> cb);
        @GET("/{urlFile}")
        File qpFileDownloadSynchronous(@EncodedPath("urlFile") String urlFile);

    }

    interface QPFileDownloadPOSTService {
        /**
         * The POST download variants take an explicit body argument, filled with an empty string
         * by the callers.
         */
        @POST("/{urlFile}")
        void qpFileDownload(@EncodedPath("urlFile") String urlFile, @Body TypedString emptyBody, Callback<File> cb);
        @POST("/{urlFile}")
        File qpFileDownloadSynchronous(@EncodedPath("urlFile") String urlFile, @Body TypedString emptyBody);

    }

    interface QPMultipartFormDataService {
        /**
         * Like the download paths, the upload path is inserted unescaped after a single slash.
         */
        @POST("/{uploadPath}")
        void qpMultipartFormDataSend(@EncodedPath("uploadPath") String uploadPath, @Body MultipartTypedOutput multipartTypedOutput, Callback<String> cb);//Callback must be last parameter!
    }

    /**
     * Swaps the helper that produces the auth header and user agent; because the interceptors read
     * this field on each request, the change reaches adapters already built.
     */
    void setQPNetworkHelper(QMNetworkHelper mQPNetworkHelper) {
        this.mQPNetworkHelper = mQPNetworkHelper;
    }
}
