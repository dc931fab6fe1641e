/*
 * Only inflates its layout through inflateScreen, so its sole behaviour is the action-bar back
 * button closing the host activity with the reverse slide.
 */
package com.dorvitix.name.main.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorvitix.name.R;

/**
 * The settings screen. MainActivity hides its menu entry, so it holds no settings yet.
 */
public class SettingsFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflateScreen(inflater, container, R.layout.fragment_settings);
    }
}
