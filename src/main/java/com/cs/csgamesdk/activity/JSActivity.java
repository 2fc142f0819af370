/*
 * Shows a full-screen splash image, then asks ProtocolRequest whether the privacy agreement is
 * switched on, and posts one of two messages to an inner Handler. If the agreement is on and the
 * stored "has_agree_guide" flag is false, the handler runs a chain of privacy dialogs. Otherwise
 * it waits two seconds. Both routes end in onSplashFinish(), which subclasses rely on to leave the
 * splash. The activity and its handler share the window attributes, which are made translucent
 * during the dialogs and restored before finishing.
 */
package com.cs.csgamesdk.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.cs.csgamesdk.dialog.JurisdicDialog;
import com.cs.csgamesdk.dialog.PrivacyDialog;
import com.cs.csgamesdk.dialog.PrivacyTipDialog;
import com.cs.csgamesdk.util.ProtocolRequest;
import com.cs.csgamesdk.util.SharedPreferenceUtil;
import com.midevio.master.api.JSMasterActivity;

import java.lang.ref.WeakReference;

/**
 * Abstract splash screen. It shows a full-screen splash image and then either runs the privacy
 * dialog chain or waits briefly. Every path ends in onSplashFinish(), unless the splash is left first.
 */
public abstract class JSActivity extends JSMasterActivity {

    /**
     * Message codes for the handler. KEY_CLOSED finishes the splash and KEY_OPEN starts the
     * privacy dialog chain.
     */
    private static final int KEY_CLOSED = 0;
    private static final int KEY_OPEN = 1;
    /**
     * Created during construction with the no-arg Handler constructor, so it binds to the Looper
     * of the constructing thread, and handleMessage runs on that thread.
     */
    private final SplashHandler mSplashHandler = new SplashHandler(this);
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView adds content, or the framework
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The layout, view id and drawable are resolved by name at runtime instead of through R,
        // so these names must exist in the package returned by getPackageName().
        setContentView(getResources().getIdentifier("csmaster_splash_9377", "layout", getPackageName()));
        ImageView imageView = (ImageView) findViewById(getResources().getIdentifier("iv_splash", "id", getPackageName()));
        imageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("bg_master_splash_land", "drawable", getPackageName())));
        // Read once before the request and captured as final. When nothing has been stored it
        // falls back to false, which lets the dialog branch run.
        final boolean hasAcceptedGuide = (boolean) SharedPreferenceUtil.getPreference(this, "has_agree_guide", false);
        ProtocolRequest.getPrivacy(this, new ProtocolRequest.IPrivacyCallback() {
            @Override
            public void protocol(boolean isOpened, String ppUrl, String upUrl) {
                // The dialog chain runs only when the agreement is open and has not been accepted.
                // For example, isOpened true with the stored flag false sends KEY_OPEN at once.
                // isOpened false, or a stored true, takes the delayed KEY_CLOSED path.
                if(isOpened && !hasAcceptedGuide){
                    JSActivity.this.mSplashHandler.obtainMessage(KEY_OPEN).sendToTarget();
                }else {
                    Message message = JSActivity.this.mSplashHandler.obtainMessage(KEY_CLOSED);
                    // The 2000 ms delay keeps the splash image visible before onSplashFinish()
                    // runs.
                    JSActivity.this.mSplashHandler.sendMessageDelayed(message, 2000);
                }
            }
        });

    }
    /**
     * Handles KEY_CLOSED (finish splash) and KEY_OPEN (privacy dialog chain). It assumes the
     * referenced activity is a JSActivity, and drops the message once that activity is finishing
     * or destroyed.
     */
    private class SplashHandler extends Handler {

        /**
         * Held weakly so a queued or delayed message can detect that the activity is gone and do
         * nothing.
         */
        private final WeakReference<Activity> mActivity;


        public SplashHandler(Activity activity) {
            mActivity = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Drops the message when the activity has been collected, is finishing or is
            // destroyed, so no dialog is shown on a dead window and onSplashFinish() is not called
            // twice after leaving.
            if (mActivity.get() == null || mActivity.get().isFinishing() || mActivity.get().isDestroyed()) {
                return;
            }
            switch (msg.what) {
                // The cast assumes the referenced activity is the JSActivity passed in the field
                // initializer.
                case KEY_CLOSED:
                    ((JSActivity) mActivity.get()).onSplashFinish();
                    break;
                case KEY_OPEN:
                        // Dim the window while the privacy dialogs are shown
                        WindowManager.LayoutParams attributes = mActivity.get().getWindow().getAttributes();
                        // The same attributes object is captured by the later dismiss listeners,
                        // which set alpha back to 1.0 before finishing.
                        attributes.alpha = 0.6f;
                        mActivity.get().getWindow().setAttributes(attributes);

                        final PrivacyDialog privacyDialog = new PrivacyDialog(mActivity.get());
                        privacyDialog.show();
                        // Either choice in the privacy dialog dismisses it. Agreeing goes straight
                        // to the jurisdiction dialog, while declining shows a tip dialog first.
                        privacyDialog.setDismissListener(new PrivacyDialog.OnDismissListener() {
                            @Override
                            public void onDismiss(boolean isAgree) {
                                // Agree path: PrivacyDialog, then JurisdicDialog, then
                                // onSplashFinish().
                                if (isAgree) {
                                    privacyDialog.dismiss();
                                    JurisdicDialog jurisdicDialog = new JurisdicDialog(mActivity.get());
                                    jurisdicDialog.show();
                                    jurisdicDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialog) {
                                            // The window is made opaque again before handing
                                            // control to onSplashFinish(), so the next screen does
                                            // not start translucent.
                                            attributes.alpha = 1.0f;
                                            mActivity.get().getWindow().setAttributes(attributes);
                                            JSActivity.this.onSplashFinish();
                                        }
                                    });
                                } else {
                                    // Decline path: PrivacyTipDialog, then JurisdicDialog, then
                                    // onSplashFinish(). Declining therefore still reaches the same
                                    // end as agreeing.
                                    privacyDialog.dismiss();
                                    final PrivacyTipDialog privacyTipDialog = new PrivacyTipDialog(mActivity.get());
                                    privacyTipDialog.show();
                                    privacyTipDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialog) {
                                            // Opened only after the tip dialog is dismissed, so
                                            // the two dialogs never overlap.
                                            JurisdicDialog jurisdicDialog = new JurisdicDialog(mActivity.get());
                                            jurisdicDialog.show();
                                            jurisdicDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                                @Override
                                                public void onDismiss(DialogInterface dialog) {
                                                    attributes.alpha = 1.0f;
                                                    mActivity.get().getWindow().setAttributes(attributes);
                                                    // This is the single exit of the decline path, and
                                                    // it mirrors the exit of the agree path above.
                                                    JSActivity.this.onSplashFinish();
                                                }
                                            });
                                        }
                                    });
                                }
                            }
                        });
                    break;
                default:
                    break;

            }
        }
    }
}
