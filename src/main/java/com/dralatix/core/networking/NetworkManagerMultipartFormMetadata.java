package com.dralatix.core.networking;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Describes the file part of a multipart upload, and the text fields sent before it.
 */
public class NetworkManagerMultipartFormMetadata {

    public String fileFieldName;

    public String fileName;

    public String fileMimeType;

    private Map<String, String> extraParams = new LinkedHashMap<String, String>();

    public Map<String, String> getExtraParams() {
        return extraParams;
    }

}
