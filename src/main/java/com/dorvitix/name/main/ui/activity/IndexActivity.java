/*
 * Acts as a launch trampoline: it hides its own window, starts MainActivity with a slide
 * transition and finishes itself, so only MainActivity remains. Resume and pause are reported to
 * the analytics agent.
 */
package com.dorvitix.name.main.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dorvitix.name.R;
import com.umeng.analytics.MobclickAgent;

public class IndexActivity extends Activity {

	private static final String TAG = "IndexActivity";

	private Context appContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		appContext = getApplicationContext();

		setVisible(false);

		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		// The animation override must follow startActivity so that it applies to this transition.
		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
