/*
 * Shows a title-less dialog with a transparent window background that holds dialog_telegram_info
 * and closes when imageView2 is tapped.
 */
package com.renvenix.facecon_cn.view.content;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;

import com.renvenix.facecon_cn.R;

public class TelegramInfoDialog extends Dialog {

	public TelegramInfoDialog(Context context) {

		super(context);

		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		// Must come before setContentView, because the window rejects feature requests once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		View layout = getLayoutInflater().inflate(R.layout.dialog_telegram_info, null);

		layout.findViewById(R.id.imageView2).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		setContentView(layout);

	}
}
