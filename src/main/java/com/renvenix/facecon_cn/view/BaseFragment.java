/*
 * Abstract fragment base. It builds its view from a layout resource, or from initView when
 * initViewRes returns 0, and calls init once the host activity is created. It offers WeChat,
 * progress-dialog and toast helpers similar to those of the activity base, resolved through
 * getActivity. Subclasses must also implement onResumes, onPauses, onSleep and onWakeup, which
 * nothing here calls, and protected state flags are provided for their use.
 */
package com.renvenix.facecon_cn.view;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.renvenix.facecon_cn.FaceconApplication;
import com.renvenix.facecon_cn.R;
import com.renvenix.facecon_cn.comon.L;
import com.renvenix.facecon_cn.view.custom.ProgressFragment;
import com.sromku.simple.fb.SimpleFacebook;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public abstract class BaseFragment extends Fragment {
    FaceconApplication app = null;
    IWXAPI api;
    public SimpleFacebook simpleFacebook = null;

    public BaseFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // initViewRes is called twice, so it should return the same value each time. Inflating
        // with a null root discards the layout params of the layout's root element.
        return (initViewRes() != 0) ? inflater.inflate(initViewRes(), null) : initView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        init();
    }

    protected abstract View initView();

    protected abstract int initViewRes();

    protected abstract void init();

    public abstract void onResumes();

    public abstract void onPauses();

    public abstract void onSleep();

    public abstract void onWakeup();

    /**
     * Unlike the activity version, this does not create the handle; it stays null until regToWx
     * has run.
     */
    public IWXAPI getApi() {
        return api;
    }

    /**
     * Passes false as the third createWXAPI argument and logs isWXAppSupportAPI before registering
     * the app id.
     */
    public void regToWx() {
        api = WXAPIFactory.createWXAPI(getActivity(), getString(R.string.wechat_app_id), false);
        L.d("api.isWXAppSupportAPI() : " + api.isWXAppSupportAPI());
        api.registerApp(getString(R.string.wechat_app_id));
    }

    public FaceconApplication getApp() {
        if (app == null) {
            app = (FaceconApplication) getActivity().getApplication();
        }
        return app;
    }

    protected boolean isSleep = false;
    protected boolean isWakeUp = false;
    protected boolean isResumes = false;
    protected boolean isPause = false;

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    ProgressFragment.PDialog p = null;

    /**
     * Runs on the caller's thread, not posted to the UI thread, and shows nothing new if p is
     * already visible.
     */
    public void showProgress() {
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

    public void hideProgress() {
        if (p != null) {
            if (p.isShowing()) {
                p.dismiss();
            }
        }
    }

    private void initProgress() {
        // Binds the dialog to the current activity, so the fragment must be attached when it is
        // first created.
        p = new ProgressFragment.PDialog(getActivity());
        p.setCancelable(false);
    }

    public void toast(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * getActivity returns null when the fragment is detached, so this then throws
     * NullPointerException.
     */
    public void runOnUiThread(Runnable run) {
        getActivity().runOnUiThread(run);
    }

    /**
     * getView is null before onCreateView returns and after the view is destroyed, so lookups then
     * throw.
     */
    public View findViewById(int resId) {
        return getView().findViewById(resId);
    }
}
