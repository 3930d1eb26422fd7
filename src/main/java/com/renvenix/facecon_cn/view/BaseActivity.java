/*
 * Base activity that gives subclasses a lazily created WeChat API handle, a cached application
 * reference, one non-cancelable progress dialog p, and toast helpers. Each show method creates p
 * on first use and calls show only when p is not already visible. The hide and text methods do
 * nothing until p exists. The no-arg showProgress posts its work to the UI thread, while the
 * variants that take a message run on the caller's thread.
 */
package com.renvenix.facecon_cn.view;

import android.app.Activity;
import android.widget.Toast;

import com.renvenix.facecon_cn.FaceconApplication;
import com.renvenix.facecon_cn.R;
import com.renvenix.facecon_cn.view.custom.ProgressFragment;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class BaseActivity extends Activity {

    FaceconApplication app = null;
    IWXAPI api;

    public BaseActivity() {
    }

    /**
     * The first call creates and registers the handle through regToWx; later calls reuse it.
     */
    public IWXAPI getApi() {
        if (api == null)
            regToWx();

        return api;
    }

    /**
     * Creates the API with the string resource wechat_app_id and a true flag, then registers that
     * same id. Calling it again replaces api.
     */
    public void regToWx() {
        api = WXAPIFactory.createWXAPI(this, getString(R.string.wechat_app_id), true);
        api.registerApp(getString(R.string.wechat_app_id));
    }

    public FaceconApplication getApp() {
        if (app == null) {
            app = (FaceconApplication) this.getApplication();
        }
        return app;
    }

    ProgressFragment.PDialog p = null;

    /**
     * Posts progresShowRun through runOnUiThread so that background threads can call it.
     */
    public void showProgress() {

        runOnUiThread(progresShowRun);
    }

    /**
     * Not posted to the UI thread, so call it from there. If p is already showing, msg is ignored;
     * use setProgressText to change the text.
     */
    public void showProgress(String msg) {

        if (p == null) {
            initProgress();
        }
        // Any exception from showing is printed and swallowed, so the caller continues without a
        // dialog.
        try {
            if (!p.isShowing())
                p.show(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showProgres(String msg, int textColor) {

        if (p == null) {
            initProgress();
        }
        try {
            if (!p.isShowing())
                p.show(msg, textColor);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showProgress(String msg, int textColor, int textSize) {

        if (p == null) {
            initProgress();
        }
        try {
            if (!p.isShowing())
                p.show(msg, textColor, textSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The text changes only while p is showing; otherwise msg is dropped.
     */
    public void setProgressText(String msg) {
        if (p != null) {
            if (p.isShowing()) {
                p.setText(msg);
            }
        }
    }

    public void setProgressText(String msg, int size) {
        if (p != null) {
            if (p.isShowing()) {
                p.setText(msg, size);
            }
        }
    }

    public void hideProgress() {
        if (p != null) {
            if (p.isShowing()) {
                p.dismiss();
            }
        }
    }

    public boolean isVisibleProgress() {

        return (p == null) ? false : p.isShowing();
    }

    /**
     * setCancelable(false) keeps the dialog from being dismissed by cancel, so hideProgress is the
     * way to close it.
     */
    private void initProgress() {
        p = new ProgressFragment.PDialog(this);
        p.setCancelable(false);
    }

    /**
     * Posted to the UI thread so it can be called from any thread. It uses getBaseContext as the
     * toast context.
     */
    public void toast(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getBaseContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void toastLong(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getBaseContext(), msg, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Creates p on the UI thread when it does not exist yet.
     */
    Runnable progresShowRun = new Runnable() {
        @Override
        public void run() {
            if (p == null) {
                initProgress();
            }
            try {
                if (!p.isShowing()) {
                    p.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

}
