/*
 * Becoming visible calls loadIfVisible and then loadData. Here loadData only records whether the
 * view is still missing. A hidden hint updates visibleToUser and starts no load.
 */
package com.dorvitix.name.main.ui.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorvitix.name.R;
import com.dorvitix.name.main.ui.widget.ActionBar;

/**
 * Base of the app's screens. A load asked for before the view exists waits in pendingLoad; the
 * subclass runs it from onCreateView once viewCreated is set.
 */
public class BaseFragment extends Fragment {
    protected boolean viewCreated = false;
    protected boolean visibleToUser = false;
    protected boolean pendingLoad = false;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        visibleToUser = isVisibleToUser;
        if (isVisibleToUser) {
            loadIfVisible();
        }
    }

    public void loadIfVisible() {
        loadData();
    }

    public void loadData() {
        // Example: called before onCreateView, viewCreated is false, so pendingLoad becomes true;
        // called once the view exists, it clears the flag.
        pendingLoad = !viewCreated;
    }

    // Inflates a screen whose action-bar back button closes it with the reverse slide.
    protected View inflateScreen(LayoutInflater inflater, ViewGroup container, int layout) {
        // The layout must contain R.id.action_bar as an ActionBar, or the cast or the lookup
        // fails.
        View view = inflater.inflate(layout, container, false);
        // The activity is captured at inflate time and used later by the click handler.
        final Activity activity = getActivity();
        ((ActionBar) view.findViewById(R.id.action_bar)).backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // overridePendingTransition must follow finish directly to set the closing
                // animation.
                activity.finish();
                activity.overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
            }
        });
        return view;
    }
}
