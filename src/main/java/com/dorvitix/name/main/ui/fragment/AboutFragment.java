/*
 * Inflates the screen with the shared back button. It fills the name line from a format string
 * that takes the app name and the installed version name.
 */
package com.dorvitix.name.main.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvitix.name.R;

/**
 * Shows the app's name and version.
 */
public class AboutFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflateScreen(inflater, container, R.layout.fragment_about);
        String version = "";
        // If the package lookup throws, version stays empty and the line is formatted with an
        // empty version.
        try {
            version = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
        } catch (Exception e) {
        }
        TextView nameView = view.findViewById(R.id.name);
        nameView.setText(getString(R.string.about_version, getString(R.string.app_name), version));
        return view;
    }
}
