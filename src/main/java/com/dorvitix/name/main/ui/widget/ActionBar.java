/*
 * Builds both children in code at construction, so the layout only supplies the title text. The
 * back button gets its click handler later from whoever inflates the screen, as
 * BaseFragment.inflateScreen does.
 */
package com.dorvitix.name.main.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvitix.name.R;

/**
 * A screen's top bar: a back button and the title given as android:text in the layout.
 */
public class ActionBar extends LinearLayout {
    public final Button backButton;
    public final TextView titleView;

    public ActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);

        backButton = new Button(context);
        backButton.setText(R.string.back);
        addView(backButton);

        // With a one-attribute array, index 0 is android:text; getText returns null when it is
        // unset, leaving the title empty.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[] {android.R.attr.text});
        titleView = new TextView(context);
        titleView.setText(a.getText(0));
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(20);
        // The array is recycled only after its text has been read; it must not be used afterwards.
        a.recycle();
        addView(titleView);
    }
}
