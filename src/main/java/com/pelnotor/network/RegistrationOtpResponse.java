/*
 * Sorts an OTP reply into SUCCESS, FAILURE or UNKNOWN by scanning a fixed list of keys in a JSON
 * object for recognised words.
 */
package com.pelnotor.network;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Locale;

/** Parses the OTP API responses without assuming a single schema. */
public final class RegistrationOtpResponse {
    public enum Result { SUCCESS, FAILURE, UNKNOWN }
    private RegistrationOtpResponse() {}

    /**
     * Keys are checked in the order res, status, success, result, verified, and the first failure
     * word ends the scan: {"res":"success","status":"failed"} gives FAILURE, and
     * {"status":"pending"} gives UNKNOWN.
     */
    public static Result parse(String raw, boolean requireVerified) {
        if (raw == null || raw.trim().isEmpty()) return Result.UNKNOWN;
        try {
            JsonElement element = new JsonParser().parse(raw);
            if (!element.isJsonObject()) return Result.UNKNOWN;
            JsonObject json = element.getAsJsonObject();
            boolean found = false;
            for (String key : new String[] {"res", "status", "success", "result", "verified"}) {
                // When requireVerified is false, the verified key is ignored and sent counts as
                // success; when it is true, sent is not accepted.
                if ("verified".equals(key) && !requireVerified) continue;
                JsonElement value = json.get(key);
                if (value == null || !value.isJsonPrimitive()) continue;
                String text = value.getAsString().trim().toLowerCase(Locale.ROOT);
                if ("failure".equals(text) || "failed".equals(text) || "error".equals(text)
                        || "false".equals(text) || "0".equals(text) || "invalid".equals(text)) {
                    return Result.FAILURE;
                }
                // A success value only counts if no later key reports a failure
                if ("success".equals(text) || "ok".equals(text) || "true".equals(text)
                        || "1".equals(text) || "verified".equals(text)
                        || (!requireVerified && "sent".equals(text))) found = true;
            }
            return found ? Result.SUCCESS : Result.UNKNOWN;
        } catch (RuntimeException ignored) {
            // Malformed JSON, or a value Gson cannot read as a string, yields UNKNOWN instead of
            // an exception.
            return Result.UNKNOWN;
        }
    }
}
