/*
 * Sends one blocking form POST on the calling thread, so the shown callers run it on worker
 * threads. Every failure collapses into null: encoding, connection, a non-200 status or reading
 * the body.
 */
package com.dorvitix.name.util;

import android.content.Context;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import java.util.List;

public class HttpClientUtil {

    /**
     * Posts the params as a UTF-8 form. Returns the body of a 200 reply, or null on any other
     * status or failure.
     */
    public static String post(Context context, String url, List<NameValuePair> params) {
        try {
            HttpPost post = new HttpPost(url);
            post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
            HttpResponse response = new DefaultHttpClient().execute(post);
            // A 200 with an empty body returns an empty string, which the callers' isEmpty checks
            // treat like null.
            if (response.getStatusLine().getStatusCode() != 200) {
                return null;
            }
            return EntityUtils.toString(response.getEntity(), "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }
}
