// Stand-in for the Instabug feedback service: keeps the comment hint and shows a plain feedback form with it.
package com.instabug.library;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public final class Instabug {
	private static Instabug instance;
	private String pendingHint;
	private String hint;

	public static synchronized Instabug getInstance() {
		if (instance == null)
			instance = new Instabug();
		return instance;
	}

	/** Sets the hint of the comment field; it takes effect with apply(). */
	public Instabug setCommentFieldHint(String commentHint) {
		pendingHint = commentHint;
		return this;
	}

	/** Applies the settings given before. */
	public void apply() {
		hint = pendingHint;
	}

	/** Opens the feedback form; sending it closes the form. */
	public Dialog showFeedback(Context context) {
		final Dialog dialog = new Dialog(context);
		final EditText comment = new EditText(context);
		comment.setHint(hint);
		Button send = new Button(context);
		send.setText("发送");
		send.setOnClickListener(v -> {
			Log.i("Instabug", "feedback: " + comment.getText());
			dialog.dismiss();
		});
		LinearLayout form = new LinearLayout(context);
		form.setOrientation(LinearLayout.VERTICAL);
		form.addView(comment);
		form.addView(send);
		dialog.setContentView(form);
		dialog.show();
		return dialog;
	}
}
