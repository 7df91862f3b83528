/*
 * Talks to a payout REST API over OkHttp in two steps. updateBearerToken encrypts the client id
 * plus a timestamp with an RSA public key, posts that signature with the client credentials to the
 * authorize endpoint, and hands back the returned token. checkBeneficiary then uses such a token
 * to look up a beneficiary and registers it when the lookup does not succeed. One shared instance
 * is kept, and the base URL lives in a static field set when that instance is built. Each network
 * call runs on its own new thread, so results reach the caller only through PayoutResponse
 * callbacks, invoked off the calling thread.
 */
package com.pelnotor.halper;

import android.os.Build;
import android.os.NetworkOnMainThreadException;
import android.util.Log;

import java.io.IOException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.time.Instant;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class PayoutHelper {

    private static final String TAG = "PayoutHelper";
    /**
     * Sent as the X-Client-Id and X-Client-Secret headers on the authorize request; clientId is
     * also the plaintext inside the signature.
     */
    private String clientId = "YOUR_CLIENT_ID";
    private String clientSecret = "YOUR_CLIENT_SECRET";
    /**
     * Base64 text of an X.509-encoded RSA public key, used only by generateEncryptedSignature.
     */
    private String publicKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAxjozzLXM" +
            "4rnBwE9fcCdQ67WWIj1/fvQGi9Ds1RzeA1wi4YWudnTOuYM6I87ggWtZ" +
            "8NCTGs/ta6mK1+poN5/RG7+P9nPmJ2QamWiqGN7dcSk9PsPBZLvbVBFg" +
            "h3alcLViCUYbvGL6p5py46w7wOfKYz0EO0iVa9vH+6HOrEn33yuVZpmI" +
            "dgvkUbb2prNo6SNxwJwqKxB9yJG8qncTKWQK7aOS5dc77NMJP5miGGkt" +
            "j80Wq/1tmDGmXckjJT548ltSFLEqA0h5HuvmxaNG6KISkLQAA8G1mC3E" +
            "h4tgEawyQR5vKkMZu9MpDL/2mIB86FuoOfzBQNccuPC6QVafge9TewID" +
            "AQAB";
    private static PayoutHelper SINGLETON_INSTANCE;
    /**
     * Static and shared, so every method builds its URLs from whatever the single constructor call
     * assigned.
     */
    private static String endpoint;
    /**
     * updateBearerToken does nothing unless this equals SIGNATURE.
     */
    private static String mode = "SIGNATURE";
    /**
     * Filled only on a successful authorize response; before that it is null.
     */
    private String bearerToken;
    private Long expiry;

    /**
     * Only PRODUCTION and TEST set a base URL; the two hosts differ, so the environment decides
     * which account is hit.
     */
    private PayoutHelper(Constants.Environment environment) {
        if (Constants.Environment.PRODUCTION.equals(environment)) {
            endpoint = "https://payout-api.cashfree.com";
        } else if (Constants.Environment.TEST.equals(environment)) {
            endpoint = "https://payout-gamma.cashfree.com";
        }
    }

    public static String getEndpoint() {
        return endpoint;
    }

    /**
     * The instance is created once, so only the first caller's environment chooses the endpoint;
     * later arguments are ignored.
     */
    public static PayoutHelper getInstance(Constants.Environment environment) {
        if (SINGLETON_INSTANCE == null) {
            SINGLETON_INSTANCE = new PayoutHelper(environment);
        }
        return SINGLETON_INSTANCE;
    }


    public boolean init() {

        return true;
    }

    /**
     * Reads the cached token field, so the header only carries a real token after
     * updateBearerToken has succeeded.
     */
    private Map<String, String> buildAuthHeader() {
        Map<String, String> headers = new HashMap<>();
        // bearer token
        headers.put("Authorization", "Bearer " + bearerToken);

        return headers;
    }

    public void updateBearerToken(PayoutResponse payoutResponse) {
        if (mode.equals("SIGNATURE")) {
            String signature = null;
            // Instant and java.util.Base64 need API 26, so on older devices signature stays null
            // and the method returns early without calling either callback.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                signature = generateEncryptedSignature(clientId, publicKey);
            }
            if (signature == null || signature.equals("")) {
                Log.e(TAG, "updateBearerToken: signature not made");
                return;
            }

            // The lambda below can only capture an effectively final variable, hence this copy of
            // signature.
            String finalSignature = signature;
            new Thread(() -> {
                try {
                    OkHttpClient client = new OkHttpClient().newBuilder()
                            .build();
                    MediaType mediaType = MediaType.parse("application/json");
                    RequestBody body = RequestBody.create(mediaType, "{'query':''','variables':{}}");
                    Request request = new Request.Builder()
                            .url(endpoint + "/payout/v1/authorize")
                            .method("POST", body)
                            .addHeader("X-Client-Id", clientId)
                            .addHeader("X-Client-Secret", clientSecret)
                            .addHeader("X-Cf-Signature", finalSignature)
                            .addHeader("Content-Type", "application/json")
                            .build();
                    // execute is a blocking call, which is why the whole request runs inside the
                    // new thread instead of the caller's.
                    Response response = client.newCall(request).execute();
                    ResponseBody responseBody = response.body();

                    if (responseBody != null) {
                        JSONObject jsonObject = new JSONObject(responseBody.string());
                        // Treats the response as success when status is SUCCESS or one of the
                        // strings 200, 201 or 202; any other status goes to onFailed with the
                        // message field.
                        if (jsonObject.getString("status").matches("SUCCESS") || "200".equals(jsonObject.getString("status")) || "201".equals(jsonObject.getString("status")) || "202".equals(jsonObject.getString("status"))) {
                            if (!jsonObject.has("data")) {
                                Log.e(TAG, "updateBearerToken: data is empty");
                            }
                            // If data is absent this throws JSONException, which the catch below
                            // turns into an onFailed call with its message.
                            JSONObject dataObject = jsonObject.getJSONObject("data");
                            bearerToken = dataObject.getString("token");
                            // expiry arrives as a string and is parsed to a Long, for example
                            // "1000" becomes 1000L.
                            expiry = Long.parseLong(dataObject.getString("expiry"));
                            // The token is both cached in the field and passed out, so callers can
                            // hand it to checkBeneficiary.
                            payoutResponse.onSuccess(bearerToken);

                        } else {
                            payoutResponse.onFailed(jsonObject.getString("message"));
                            Log.e(TAG, "updateBearerToken: status: " + jsonObject.getString("status"));

                        }

                    } else {
                        payoutResponse.onFailed("No Internet Connection, Try sametime later");
                        Log.e(TAG, "updateBearerToken: body null");
                    }



                } catch (IOException | NetworkOnMainThreadException | JSONException e) {
                    payoutResponse.onFailed(e.getMessage());
                    e.printStackTrace();
                }
            }).start();

        }


    }



    /* Uses the bearer token to check whether the
     * beneficiary exists on the payout account.
     * If not, it adds the beneficiary.
     */
    public void checkBeneficiary(String id, HashMap<String, String> user, String bearerToken, PayoutResponse payoutResponse) {
        // Uses the bearerToken argument, not the cached field, so any token the caller holds can
        // be supplied.
        Log.e(TAG, "checkBeneficiary");
        new Thread(() -> {
            try {

                OkHttpClient client = new OkHttpClient().newBuilder()
                        .build();
                Request request = new Request.Builder()
                        .url(endpoint + "/payout/v1/getBeneficiary/" + id)
                        .method("GET", null)
                        .addHeader("Authorization", "Bearer " + bearerToken)
                        .build();
                Response response = client.newCall(request).execute();

                ResponseBody responseBody = response.body();

                if (responseBody != null) {
                    JSONObject jsonObject = new JSONObject(responseBody.string());

                    // Any status other than SUCCESS, including an error for an unknown id, falls
                    // through to registering the beneficiary.
                    if (jsonObject.getString("status").matches("SUCCESS")) {
                        payoutResponse.onSuccess();

                    } else {
                        Log.e(TAG, "checkBBeneficiary: " + jsonObject.toString());

                        OkHttpClient client2 = new OkHttpClient().newBuilder()
                                .build();
                        MediaType mediaType = MediaType.parse("text/plain");
                        JSONObject json = new JSONObject();

                        json.put("beneId", id);
                        json.put("name", user.get("name"));
                        // The add request reuses id as both beneId and bankAccount and derives
                        // email and phone from the mob entry, so the user map needs name, mob and
                        // ifsc keys.
                        json.put("email", user.get("mob") + "@gmail.com");
                        json.put("phone", user.get("mob"));
                        json.put("bankAccount", id);
                        json.put("ifsc", user.get("ifsc"));
                        // address1 is simply mob followed by name, e.g. mob 9000 and name A give
                        // 9000A.
                        json.put("address1", user.get("mob") + user.get("name"));
                        RequestBody body = RequestBody.create(mediaType, json.toString());
                        Request request2 = new Request.Builder()
                                .url(endpoint + "/payout/v1/addBeneficiary")
                                .method("POST", body)
                                .addHeader("Authorization", "Bearer " + bearerToken)
                                .addHeader("Content-Type", "text/plain")
                                .build();
                        // A second blocking call on the same worker thread, run only after the
                        // lookup has failed.
                        Response response2 = client2.newCall(request2).execute();

                        ResponseBody body2 = response2.body();

                        if (body2 != null) {
                            JSONObject jsonObject2 = new JSONObject(body2.string());

                            // The first onSuccess overload is reported both when the beneficiary
                            // already existed and when it was just added, so callers cannot tell
                            // the two apart.
                            if (jsonObject2.getString("status").matches("SUCCESS")) {
                                Log.e(TAG, "addBeneficiary: " + jsonObject2.toString());
                                payoutResponse.onSuccess();


                            }else {
                                payoutResponse.onFailed(jsonObject2.getString("message"));
                                Log.e(TAG, "addBeneficiary: ERROR: " + jsonObject2.toString());
                            }

                        } else {
                            payoutResponse.onFailed("No Internet Connection, Try same time later.");
                            Log.e(TAG, "addBeneficiary: body null");

                        }


                    }


                } else {
                    payoutResponse.onFailed("No Internet Connection, Try same time later.");
                    Log.e(TAG, "checkBBeneficiary: response null");

                }


            } catch (Exception e) {
                // Every exception from either request or from JSON parsing ends here and reaches
                // the caller only as its message text.
                payoutResponse.onFailed(e.getMessage());
                e.printStackTrace();
            }
        }).start();


    }

    /**
     * Builds the signature on the calling thread. The plaintext is the client id, a dot and the
     * current epoch seconds; with id abc at second 1000 it is abc.1000.
     */
    private String generateEncryptedSignature(String clientId, String publicKey) {
        String clientIdWithEpochTimeStamp = clientId + "." + Instant.now().getEpochSecond();
        PublicKey pubKey = null;
        String encrytedSignature = "";
        try {
            KeyFactory kf = KeyFactory.getInstance("RSA");
            X509EncodedKeySpec keySpecX509 =
                    new X509EncodedKeySpec(Base64.getDecoder().decode(publicKey));
            pubKey = kf.generatePublic(keySpecX509);
            // Uses RSA with OAEP padding (SHA-1 and MGF1), so the same input gives a different
            // ciphertext on each call.
            Cipher cipher = Cipher.getInstance("RSA/ECB/OAEPWithSHA-1AndMGF1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, pubKey);
            encrytedSignature = Base64.getEncoder().encodeToString(cipher.doFinal(clientIdWithEpochTimeStamp.getBytes()));
        } catch (Exception e) {
            // On any failure the empty string is returned, which updateBearerToken treats the same
            // as null and stops.
            e.printStackTrace();
        }
        return encrytedSignature;
    }

    /**
     * Results of both network methods. onSuccess() comes from checkBeneficiary, onSuccess(String)
     * carries the token from updateBearerToken, and onFailed carries an error or server message.
     */
    public interface PayoutResponse {

        void onSuccess();

        void onSuccess(String token);

        void onFailed(String exception);
    }


}
