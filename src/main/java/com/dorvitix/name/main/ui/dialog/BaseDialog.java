/*
 * Builds a dialog from a layout with a message, a content container and left and right buttons.
 * Touch-outside and the default back cancellation are turned off; the back key is instead handled
 * in onKey, which dismisses on key-up. The left button dismisses by default, and subclasses or
 * callers wire up the right one. show and dismiss swallow any exception thrown by the framework.
 */
package com.dorvitix.name.main.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvitix.name.R;

public class BaseDialog extends Dialog implements DialogInterface.OnKeyListener {
	private static final String TAG = "BaseDialog";
	public final Context context;
	private TextView messageView;
	public LinearLayout contentView;
	public Button leftButton, rightButton;

	public BaseDialog(Context context) {
		super(context, R.style.BaseDialog);
		this.context = context;
		setContentView(R.layout.dialog_base);
		// With cancelling turned off, back presses reach onKey, which dismisses directly instead.
		setCancelable(false);
		setCanceledOnTouchOutside(false);
		setOnKeyListener(this);

		messageView = findViewById(R.id.message);
		contentView = findViewById(R.id.content);
		leftButton = findViewById(R.id.btn_left);
		rightButton = findViewById(R.id.btn_right);

		getLeftButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	public void setMessage(int res) {
		messageView.setText(res);
	}

	public Button getRightButton() {
		return rightButton;
	}

	public Button getLeftButton() {
		return leftButton;
	}

	@Override
	public void show() {
		try {
			super.show();
		} catch (Exception e) {
		}
	}

	@Override
	public void dismiss() {
		try {
			super.dismiss();
		} catch (Exception e) {
		}
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Key-down and other non-up events return true, so each key acts only once, on release.
		if (event.getAction() != KeyEvent.ACTION_UP) {
			return true;
		}
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			dismiss();
			return true;
		}
		// Keys other than back return false and fall through to the default handling.
		return false;
	}
}
