/*
 * Static entry points for sharing images. setShareEditProfile encodes a bitmap as PNG on a new
 * thread and writes it into sharePath under a name built from the current time. It then hands the
 * absolute file path to the callback. The KakaoTalk methods open a dialog listing GIF, JPG and
 * video, whose choice is mapped to a ShareValue and passed to a ShareValueCallback. The dialog
 * appears only when the facecon is not a sticker, or when the stored data has more than one frame.
 */
package com.renvenix.facecon_cn.controller.manager;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;

import com.renvenix.facecon_cn.R;
import com.renvenix.facecon_cn.model.in.Facecon;
import com.renvenix.facecon_cn.model.out.StorageBinaryData;
import com.renvenix.facecon_cn.view.BaseActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class ShareController {
    /**
     * Target directory for shared files; setShareEditProfile creates its file directly inside it,
     * so it has to name an existing writable directory beforehand.
     */
    public static String sharePath = null;

    public static void setShareEditProfile(BaseActivity act, Bitmap b, ShareCallback callback) {

        // Work runs on a plain background thread, so the callback is invoked off the UI thread and
        // has to post any view changes back.
        new Thread(new Runnable() {
            @Override
            public void run() {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                // PNG is lossless, so the quality argument of 100 has no effect; the whole encoded
                // image is buffered in memory before it is written.
                b.compress(Bitmap.CompressFormat.PNG, 100, bos);
                try {
                    // Names take the form p_<millis>.png; for example, p_1000.png when
                    // currentTimeMillis returns 1000.
                    File f = new File(sharePath + File.separator + "p_" + System.currentTimeMillis() + ".png");
                    FileOutputStream output = new FileOutputStream(f);
                    try {
                        output.write(bos.toByteArray());
                    } finally {
                        output.close();
                    }
                    // Reached only after the stream is closed. On any exception the trace is
                    // printed and the callback is never called, so callers get no failure signal.
                    callback.onCallbackResult(f.getAbsolutePath());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    public static void setShareFaceconToFacebook(BaseActivity act, Facecon facecon, ShareCallback callback) {

    }

    public static void setShareFaceconToFacebook(BaseActivity act, StorageBinaryData data, ShareCallback callback) {

    }

    public static void setShareFaceconToKakaoTalk(BaseActivity act, Facecon facecon, ShareCallback callback) {
        // Sticker facecons skip the format dialog.
        if (facecon.getValue() != Facecon.FaceconValue.STICKER) {
            showSharePopup(act, new ShareValueCallback() {
                @Override
                public void onCallbackValue(ShareValue value) {
                    if (value == ShareValue.GIF) {

                    } else if (value == ShareValue.JPG) {

                    } else if (value == ShareValue.VIDEO) {

                    }
                }
            });
        }
    }

    public static void setShareFaceconToKakaoTalk(BaseActivity act, StorageBinaryData data, ShareCallback callback) {
        // Single-frame data skips the dialog; only data with more than one frame gets the format
        // choice.
        if (data.getFrameCount() > 1) {
            showSharePopup(act, new ShareValueCallback() {
                @Override
                public void onCallbackValue(ShareValue value) {
                    if (value == ShareValue.GIF) {

                    } else if (value == ShareValue.JPG) {

                    } else if (value == ShareValue.VIDEO) {

                    }
                }
            });
        }
    }

    public static void setShareFaceconToLine(BaseActivity act, Facecon facecon, ShareCallback callback) {

    }

    public static void setShareFaceconToLine(BaseActivity act, StorageBinaryData data, ShareCallback callback) {

    }

    public static void setShareFaceconToTelegram(BaseActivity act, Facecon facecon, ShareCallback callback) {

    }

    public static void setShareFaceconToTelegram(BaseActivity act, StorageBinaryData data, ShareCallback callback) {

    }

    public static void setShareFaceconToAnother(BaseActivity act, Facecon facecon, ShareCallback callback) {

    }

    public static void setShareFaceconToAnother(BaseActivity act, StorageBinaryData data, ShareCallback callback) {

    }

    private static void showSharePopup(final BaseActivity act, final ShareValueCallback shareCallback) {
        // Cancel dismisses the dialog without calling shareCallback.
        new AlertDialog.Builder(act)
                .setItems(new String[]{
                        act.getString(R.string.share_etc_gif),
                        act.getString(R.string.share_etc_jpg),
                        act.getString(R.string.share_etc_video)}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the clicked item's index, so the cases have to follow the order
                        // of the items array: 0 GIF, 1 JPG, 2 video.
                        switch (which) {
                            case 0:
                                shareCallback.onCallbackValue(ShareValue.GIF);
                                break;
                            case 1:
                                shareCallback.onCallbackValue(ShareValue.JPG);
                                break;
                            case 2:
                                shareCallback.onCallbackValue(ShareValue.VIDEO);
                                break;
                            default:
                                break;
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }


    public enum ShareValue {
        GIF,
        JPG,
        VIDEO
    }

    public interface ShareValueCallback {
        public void onCallbackValue(ShareValue value);
    }

    public interface ShareCallback {
        /**
         * The result type is left open; setShareEditProfile passes the file path as a String.
         */
        public void onCallbackResult(Object result);
    }

}
