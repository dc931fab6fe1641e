/*
 * UI-thread state (names, page, started, loading) is touched only by the public calls and
 * handleCommand. The worker hands its page over through three volatile fields, writing loadDone
 * last. setBabyInfo must come before the first load, because fetch reads the baby on the worker.
 * handleCommand runs only when a registered handler forwards the what=2 wake-up, so handlers
 * should be added before a load starts.
 */
package com.dorvitix.name.naming.data.repository;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.dorvitix.name.ApiConfig;
import com.dorvitix.name.main.net.http.HttpResponse;
import com.dorvitix.name.naming.data.bean.BabyInfo;
import com.dorvitix.name.naming.data.bean.NameEntry;
import com.dorvitix.name.util.HttpClientUtil;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the pages of names fetched for one baby. A page is fetched on a worker thread, which then
 * sends what=2 to the handlers; the handler calls handleCommand on the UI thread, which merges the
 * page and tells each handler, with its own what, arg1=2 when the list changed and arg1=4 when the
 * load ended. Only one load runs at a time; calls made meanwhile are dropped.
 */
public class NameRepository {
    /**
     * ACTION values travel in arg1; each handler's what is the one it registered.
     */
    private static final int ACTION_LIST_CHANGED = 2;
    private static final int ACTION_LOAD_ENDED = 4;
    /**
     * The what of the wake-up message sent to every handler when a fetch ends.
     */
    private static final int COMMAND = 2;

    private final Context context;
    /**
     * Keeps registration order for notifications. A handler added twice keeps one entry with its
     * latest what.
     */
    private final Map<Handler, Integer> handlers = new LinkedHashMap<>();
    private final ArrayList<NameEntry> names = new ArrayList<>();
    private BabyInfo baby;
    // The last page merged into names, -1 before the first.
    private int page = -1;
    /**
     * Set by the first getNames, so the initial refresh happens only once.
     */
    private boolean started;
    /**
     * Set in load and cleared only in handleCommand, so a new load cannot start until the previous
     * page is merged.
     */
    private boolean loading;
    /**
     * Written last by the worker; because it is volatile, seeing it true also makes loadedPage and
     * loadedNames visible.
     */
    private volatile boolean loadDone;
    private volatile int loadedPage;
    private volatile ArrayList<NameEntry> loadedNames;

    public NameRepository(Context context) {
        this.context = context;
    }

    public synchronized void addHandler(Handler handler, int what) {
        handlers.put(handler, what);
    }

    public synchronized void removeHandler(Handler handler) {
        handlers.remove(handler);
    }

    public void setBabyInfo(BabyInfo baby) {
        this.baby = baby;
    }

    public void refresh() {
        load(0);
    }

    public void loadMore() {
        // Example: with pages 0 and 1 merged, page is 1 and this fetches 2. Before any merge, page
        // -1 gives 0, the same as refresh.
        load(page + 1);
    }

    // The names merged so far. The first call asks for the first page.
    public ArrayList<NameEntry> getNames() {
        if (!started) {
            started = true;
            refresh();
        }
        // A copy, so callers cannot change the merged list. On the first call it is still empty,
        // because the refresh runs asynchronously.
        return new ArrayList<>(names);
    }

    // Runs on the UI thread: merges the page the worker fetched and tells the handlers.
    public void handleCommand() {
        // Every handler is woken for one load, but only the first call sees loadDone true; the
        // rest return here.
        if (!loadDone) {
            return;
        }
        loadDone = false;
        // Cleared before notifying, so a handler reacting to the news may call loadMore at once.
        loading = false;
        // null means the fetch failed: names and page stay as they were and only the load-ended
        // notice goes out.
        if (loadedNames != null) {
            // Page 0 replaces the list. An empty later page adds nothing and leaves page
            // unchanged, so loadMore asks for that same page again. Example: page is 1 and page 2
            // comes back empty, so page stays 1.
            if (loadedPage == 0) {
                names.clear();
            }
            if (loadedPage == 0 || !loadedNames.isEmpty()) {
                page = loadedPage;
            }
            names.addAll(loadedNames);
            notifyHandlers(ACTION_LIST_CHANGED);
        }
        notifyHandlers(ACTION_LOAD_ENDED);
    }

    public synchronized void release() {
        handlers.clear();
    }

    private void load(final int target) {
        if (loading) {
            return;
        }
        loading = true;
        new Thread() {
            @Override
            public void run() {
                loadedNames = fetch(target);
                // Page and names are written before loadDone, so handleCommand never sees a
                // half-finished handoff.
                loadedPage = target;
                loadDone = true;
                sendCommand();
            }
        }.start();
    }

    /**
     * Synchronized with add, remove and release, so the map is not changed while it is iterated
     * from the worker.
     */
    private synchronized void sendCommand() {
        for (Handler handler : handlers.keySet()) {
            handler.sendEmptyMessage(COMMAND);
        }
    }

    private synchronized void notifyHandlers(int action) {
        for (Map.Entry<Handler, Integer> entry : handlers.entrySet()) {
            // what is the handler's own code, arg1 the action, arg2 unused.
            Message.obtain(entry.getKey(), entry.getValue(), action, 0).sendToTarget();
        }
    }

    // One page from the server, or null when the request or its reply fails.
    private ArrayList<NameEntry> fetch(int target) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // Reads the baby set by setBabyInfo; a null baby fails this worker thread before any
        // request.
        params.add(new BasicNameValuePair("last_name", baby.lastName));
        params.add(new BasicNameValuePair("gender", String.valueOf(baby.gender)));
        params.add(new BasicNameValuePair("count", String.valueOf(baby.count)));
        params.add(new BasicNameValuePair("birthday", String.valueOf(baby.birthday)));
        params.add(new BasicNameValuePair("page", String.valueOf(target)));

        String url = String.format("%s/oss/api/get_names/", ApiConfig.baseUrl);
        String result = HttpClientUtil.post(context, url, params);
        // A failed request and an empty body both count as failure.
        if (TextUtils.isEmpty(result)) {
            return null;
        }

        try {
            JSONObject json = new JSONObject(result);
            HttpResponse response = new HttpResponse();
            response.parse(json);
            // A reply whose code is not 200 is a failure even if it holds names.
            if (response.code != 200) {
                return null;
            }
            // A missing array or any bad entry throws, the catch returns null, and the whole page
            // is discarded.
            JSONArray array = json.getJSONArray("names");
            ArrayList<NameEntry> entries = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                NameEntry entry = new NameEntry();
                entry.name = item.getString("name");
                entry.pinyin = item.getString("pinyin");
                entry.score = item.getInt("score");
                entries.add(entry);
            }
            return entries;
        } catch (Exception e) {
            return null;
        }
    }
}
