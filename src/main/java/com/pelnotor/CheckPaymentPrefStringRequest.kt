/*
 * Sends a form-encoded POST whose body carries the phone number, PIN and FCM token stored in
 * Activity_Helper's shared values, read when Volley builds the request body.
 */
package com.pelnotor

import com.android.volley.Response
import com.android.volley.toolbox.StringRequest

import java.util.HashMap

class CheckPaymentPrefStringRequest(
    url: String,
    listener: Response.Listener<String>,
    errorListener: Response.ErrorListener
) : StringRequest(Method.POST, url, listener, errorListener) {
    override fun getParams(): Map<String, String> {
        val params = HashMap<String, String>()
        params["mobile"] = "${Activity_Helper.getShared(Activity_Helper.USER_PHONE)}"
        params["pin"] = "${Activity_Helper.getShared(Activity_Helper.USER_PIN)}"
        params["token"] = "${Activity_Helper.getShared("FCM_TOKEN")}"
        return params
    }
}
