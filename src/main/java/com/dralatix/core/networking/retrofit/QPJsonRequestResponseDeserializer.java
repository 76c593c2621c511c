package com.dralatix.core.networking.retrofit;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * Reads the JSON-RPC envelope. success is the "success" member when present, otherwise true when
 * "error" is missing or null. The format is valid when a successful answer has "result" or a
 * failed one has "error". A non-object answer gives null.
 */
public class QPJsonRequestResponseDeserializer implements JsonDeserializer<QPJsonRequestResponse> {

    static final String KEY_SUCCESS = "success";
    static final String KEY_ERROR = "error";
    static final String KEY_RESULT = "result";

    @Override
    public QPJsonRequestResponse deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        if (json == null || !json.isJsonObject()) {
            return null;
        }
        JsonObject object = json.getAsJsonObject();
        QPJsonRequestResponse response = new QPJsonRequestResponse();

        JsonElement error = object.get(KEY_ERROR);
        boolean hasError = error != null && !error.isJsonNull();
        response.error = hasError ? errorText(error) : null;

        JsonElement success = object.get(KEY_SUCCESS);
        if (success != null && success.isJsonPrimitive()) {
            response.success = success.getAsJsonPrimitive().isBoolean() ? success.getAsBoolean() : "true".equalsIgnoreCase(success.getAsString());
        } else {
            response.success = !hasError;
        }

        JsonElement result = object.get(KEY_RESULT);
        response.result = result != null ? asText(result) : null;

        response.isValidFormat = response.success ? object.has(KEY_RESULT) : hasError;
        return response;
    }

    /**
     * A string is given as its value; anything else as JSON text.
     */
    private static String asText(JsonElement element) {
        if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isString()) {
            return element.getAsString();
        }
        return element.toString();
    }

    /**
     * An error object such as {"code":3,"message":"..."} is given by its message.
     */
    private static String errorText(JsonElement element) {
        if (element.isJsonObject()) {
            JsonElement message = element.getAsJsonObject().get("message");
            if (message != null && message.isJsonPrimitive()) {
                return message.getAsString();
            }
        }
        return asText(element);
    }
}
