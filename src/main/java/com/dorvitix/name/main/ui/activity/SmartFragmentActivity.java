/*
 * Has no layout of its own: the fragment goes straight into the content view. Only a fresh start
 * builds it. setUserVisibleHint(true) lets a BaseFragment record that its load must wait until its
 * view exists.
 */
package com.dorvitix.name.main.ui.activity;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;

import com.umeng.analytics.MobclickAgent;

/**
 * Hosts the fragment named by the "extra_fragment_class_name" extra. The fragment reads the other
 * extras from this activity's Intent.
 */
public class SmartFragmentActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a restart the fragment manager restores the fragment itself.
        if (savedInstanceState != null) {
            return;
        }

        Fragment fragment = Fragment.instantiate(this, getIntent().getStringExtra("extra_fragment_class_name"));
        fragment.setUserVisibleHint(true);
        getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The analytics agent's resume and pause calls stay paired with the activity's own
        // lifecycle.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
