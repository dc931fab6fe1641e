/*
 * A reply with no numeric "code" field parses as -1.
 */
package com.dorvitix.name.main.net.http;

import org.json.JSONObject;

/**
 * The status of a server reply. 200 is success.
 */
public class HttpResponse {
    public int code;

    public void parse(JSONObject json) {
        code = json.optInt("code", -1);
    }
}
