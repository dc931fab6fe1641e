/*
 * A background thread that posts the channel and the installed version code to the version-check
 * endpoint and reports the parsed result through UpdateCallback. onStart is called on this thread
 * before the request is sent. After a request is made, onResult is called exactly once with the
 * response, the mode and an UpdateHandler. An empty reply gives code 102 and mode 0; otherwise the
 * reply is parsed as JSON, and app info is read only when mode is 1.
 */
package com.dorvitix.name.main.update;

import android.content.Context;
import android.text.TextUtils;

import com.dorvitix.name.ApiConfig;
import com.dorvitix.name.ChannelConfig;
import com.dorvitix.name.main.net.http.HttpResponse;
import com.dorvitix.name.main.update.model.UpdateHandler;
import com.dorvitix.name.util.HttpClientUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class UpdateChecker extends Thread {

	private static final String TAG = "UpdateChecker";

	public static interface UpdateCallback {
		public void onStart();

		public void onResult(HttpResponse response, int mode, UpdateHandler handler);
	}

	private final Context context;
	private final UpdateCallback callback;

	public UpdateChecker(Context context, UpdateCallback callback) {
		this.context = context;
		this.callback = callback;
	}

	public void run() {
		super.run();
		// Drops this thread to background priority so the check competes less with the UI thread.
		android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
		// With no callback, nothing is requested and neither callback method runs.
		if (callback == null) {
			return;
		}
		callback.onStart();

		HttpResponse response = new HttpResponse();
		// Stays -1 unless response.parse sets another code.
		response.code = -1;
		UpdateHandler handler = new UpdateHandler();

		// 获取版本号
		int versionCode = 0;
		try {
			// If the package lookup fails, version_code is sent as 0.
			versionCode = this.context.getPackageManager().getPackageInfo(this.context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
		}

		// 提交参数
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("channel", ChannelConfig.channel));
		params.add(new BasicNameValuePair("version_code", String.valueOf(versionCode)));

		String url = String.format("%s/oss/api/check_android_version/", ApiConfig.baseUrl);
		String result = HttpClientUtil.post(this.context, url, params);
		if (TextUtils.isEmpty(result)) {
			response.code = 102;
			callback.onResult(response, 0, handler);
			return;
		}

		int mode = 0;

		// Parse errors are caught and the result is still delivered: a failure in getInt leaves
		// mode at 0, while a failure inside parseAppInfo leaves it at 1.
		try {
			JSONObject json = new JSONObject(result);
			response.parse(json);
			mode = json.getInt("mode");
			if (mode == 1) {
				handler.parseAppInfo(json.getJSONObject("app_info"));
			}
		} catch (Exception e) {
		}
		callback.onResult(response, mode, handler);
	}
}
