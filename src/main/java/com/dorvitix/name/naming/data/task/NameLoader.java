/*
 * Posts one blocking request and builds the analysis in a fixed order: meanings, wuge, sancai,
 * wuxing. The reply code comes from the server unless the body is empty (102) or parsing throws
 * (-1). The arrays are parsed even when the server's code is not 200. The callback always gets
 * non-null objects, possibly part-filled. Like any Thread, each loader can be started once.
 */
package com.dorvitix.name.naming.data.task;

import android.content.Context;
import android.text.TextUtils;

import com.dorvitix.name.ApiConfig;
import com.dorvitix.name.main.net.http.HttpResponse;
import com.dorvitix.name.naming.data.bean.BabyInfo;
import com.dorvitix.name.naming.data.bean.KeyValueItem;
import com.dorvitix.name.naming.data.bean.NameAnalysis;
import com.dorvitix.name.naming.data.bean.NameEntry;
import com.dorvitix.name.naming.data.model.WordInfo;
import com.dorvitix.name.naming.data.model.WugeInfo;
import com.dorvitix.name.util.HttpClientUtil;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Worker thread that posts a name and its baby to the analysis endpoint and reports the parsed
 * reply. onLoadStart runs on the thread that calls start(), onLoaded on this one. The response code
 * is 102 for an empty reply and -1 for one that cannot be parsed.
 */
public class NameLoader extends Thread {

    public interface LoadCallback {
        void onLoadStart();

        void onLoaded(HttpResponse response, NameAnalysis analysis);
    }

    private final Context context;
    private final LoadCallback callback;
    private final NameEntry name;
    private final BabyInfo baby;

    public NameLoader(Context context, LoadCallback callback, NameEntry name, BabyInfo baby) {
        this.context = context;
        this.callback = callback;
        this.name = name;
        this.baby = baby;
    }

    @Override
    public synchronized void start() {
        // Runs on the caller's thread before the worker exists, so onLoadStart always precedes
        // onLoaded.
        callback.onLoadStart();
        super.start();
    }

    @Override
    public void run() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("name", name.name));
        params.add(new BasicNameValuePair("last_name", baby.lastName));
        params.add(new BasicNameValuePair("gender", String.valueOf(baby.gender)));
        params.add(new BasicNameValuePair("birthday", String.valueOf(baby.birthday)));

        String url = String.format("%s/oss/api/name_analysis/", ApiConfig.baseUrl);
        String result = HttpClientUtil.post(context, url, params);
        // Created before the empty check so that both failure paths still pass non-null objects.
        HttpResponse response = new HttpResponse();
        NameAnalysis analysis = new NameAnalysis();
        if (TextUtils.isEmpty(result)) {
            response.code = 102;
            callback.onLoaded(response, analysis);
            return;
        }

        try {
            JSONObject json = new JSONObject(result);
            // The code is read first; if an array is then missing, the catch overwrites it with
            // -1.
            response.parse(json);
            JSONArray meanings = json.getJSONArray("meanings");
            for (int i = 0; i < meanings.length(); i++) {
                JSONObject item = meanings.getJSONObject(i);
                WordInfo word = new WordInfo();
                word.id = i;
                word.name = item.getString("name");
                // description and name_study may be absent and become empty strings, but a missing
                // name throws.
                word.description = item.optString("description");
                word.nameStudy = item.optString("name_study");
                analysis.meanings.add(word);
            }
            JSONArray wuge = json.getJSONArray("wuge");
            for (int i = 0; i < wuge.length(); i++) {
                JSONObject item = wuge.getJSONObject(i);
                WugeInfo info = new WugeInfo();
                info.id = i;
                info.name = item.getString("name");
                // getInt throws when number is absent or not numeric, failing the whole parse.
                info.number = item.getInt("number");
                info.title = item.getString("title");
                analysis.wuge.add(info);
            }
            // A throw here leaves meanings and wuge already filled while the later lists stay
            // empty or partial.
            readKeyValues(json.getJSONArray("sancai"), analysis.sancai);
            readKeyValues(json.getJSONArray("wuxing"), analysis.wuxing);
        } catch (Exception e) {
            response.code = -1;
        }
        callback.onLoaded(response, analysis);
    }

    /**
     * Appends to the given list without clearing it; key and value are both required, and any
     * failure propagates to run's catch.
     */
    private static void readKeyValues(JSONArray array, ArrayList<KeyValueItem> items) throws Exception {
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.getJSONObject(i);
            KeyValueItem keyValue = new KeyValueItem();
            keyValue.id = i;
            keyValue.key = item.getString("key");
            keyValue.value = item.getString("value");
            items.add(keyValue);
        }
    }
}
