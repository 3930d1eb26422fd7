package com.renvenix.facecon_cn.view.custom;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renvenix.facecon_cn.R;

/**
 * Holds the loading dialog that BaseActivity and BaseFragment show while work runs.
 */
public class ProgressFragment {

	/**
	 * Dialog over the dimmed screen with a spinning progress image and an optional message under
	 * it. The callers make it non-cancelable, so only dismiss() closes it.
	 */
	public static class PDialog extends Dialog {

		private TextView tvMessage = null;
		private final int defaultTextColor = Color.WHITE;
		private final int defaultTextSize = 15;

		public PDialog(Context context) {
			super(context);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

			LinearLayout root = new LinearLayout(context);
			root.setOrientation(LinearLayout.VERTICAL);
			root.setGravity(Gravity.CENTER);

			ProgressBar progress = new ProgressBar(context);
			progress.setIndeterminate(true);
			progress.setIndeterminateDrawable(context.getResources().getDrawable(R.drawable.rotate));
			root.addView(progress, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));

			tvMessage = new TextView(context);
			tvMessage.setGravity(Gravity.CENTER);
			tvMessage.setVisibility(View.GONE);
			root.addView(tvMessage, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));

			setContentView(root);
		}

		/**
		 * Shows the spinner alone.
		 */
		@Override
		public void show() {
			setMessage(null, defaultTextColor, defaultTextSize);
			super.show();
		}

		public void show(String msg) {
			show(msg, defaultTextColor, defaultTextSize);
		}

		public void show(String msg, int textColor) {
			show(msg, textColor, defaultTextSize);
		}

		/**
		 * textSize is in sp.
		 */
		public void show(String msg, int textColor, int textSize) {
			setMessage(msg, textColor, textSize);
			super.show();
		}

		public void setText(String msg) {
			setMessage(msg, tvMessage.getCurrentTextColor(), -1);
		}

		public void setText(String msg, int size) {
			setMessage(msg, tvMessage.getCurrentTextColor(), size);
		}

		/**
		 * A null or empty message hides the text; a size below 1 keeps the current one.
		 */
		private void setMessage(String msg, int textColor, int textSize) {
			tvMessage.setTextColor(textColor);
			if (textSize > 0)
				tvMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
			tvMessage.setText(msg);
			tvMessage.setVisibility(msg == null || msg.length() == 0 ? View.GONE : View.VISIBLE);
		}
	}
}
