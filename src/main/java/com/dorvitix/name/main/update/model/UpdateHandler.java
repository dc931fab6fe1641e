/*
 * optString gives an empty string for a missing key, so both fields are non-null after parsing; an
 * empty url stops the prompt.
 */
package com.dorvitix.name.main.update.model;

import org.json.JSONObject;

/**
 * What the update prompt shows, from the "app_info" of the version check.
 */
public class UpdateHandler {
    public String description;
    public String url;

    public void parseAppInfo(JSONObject json) {
        description = json.optString("description");
        url = json.optString("url");
    }
}
