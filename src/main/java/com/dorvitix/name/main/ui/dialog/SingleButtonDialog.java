/*
 * A BaseDialog that shows only a message and the right button, which closes it; the left button is
 * hidden.
 */
package com.dorvitix.name.main.ui.dialog;

import android.content.Context;
import android.view.View;

public class SingleButtonDialog extends BaseDialog {
	public SingleButtonDialog(Context context, int message) {
		super(context);
		setMessage(message);
		getLeftButton().setVisibility(View.GONE);
		getRightButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
