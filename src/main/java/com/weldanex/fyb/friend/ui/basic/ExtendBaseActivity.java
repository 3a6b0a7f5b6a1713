/*
 * Adds a main-thread hand-off and a reusable progress dialog to BaseActivity. onResponse reposts
 * each response Message to a handler created with this activity and tags arg2 with
 * MSG_ON_RESPONSE, so UIHandler routes it to processRespOnUI for subclasses to override. Messages
 * with any other arg2 go to handleMessage. showProgressText records the text and cancelable flag,
 * and the managed-dialog callbacks apply them when the dialog is shown.
 */
package com.weldanex.fyb.friend.ui.basic;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;

import com.weldanex.fyb.medcommon.logic.ResponseListener;
import com.weldanex.fyb.medcommon.util.UIAction;

public class ExtendBaseActivity extends BaseActivity implements ResponseListener, Handler.Callback {

    private static final int DLG_PROGRESS_TEXT = 1;

    /**
     * Built with the no-argument Handler constructor during field initialization, so it uses the
     * looper of the thread that constructs the activity.
     */
    private final UIHandler mUiHandler = new UIHandler();

    private static final int MSG_ON_RESPONSE = 2;
    private CharSequence mProgressText;
    private boolean mProgressCancelable = true;

    @Override
    public final void onResponse(Message msg) {
        // The original arg2 is replaced by the routing tag; what, arg1 and obj are carried into
        // the new message.
        mUiHandler.obtainMessage(msg.what, msg.arg1, MSG_ON_RESPONSE, msg.obj).sendToTarget();
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    protected void processRespOnUI(Message msg) {
    }

    public void showProgressText(CharSequence text) {
        showProgressText(text, true);
    }

    public void showProgressText(CharSequence text, boolean cancelable) {
        if (!isFinishing()) {
            mProgressText = text;
            mProgressCancelable = cancelable;
            showDialog(DLG_PROGRESS_TEXT);
        }
    }

    public void dismissProgressText() {
        // dismissDialog throws when this dialog was never shown; that case is ignored.
        try {
            dismissDialog(DLG_PROGRESS_TEXT);
        } catch (Exception e) {
            // Do nothing.
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        final Dialog dialog;
        switch (id) {
            case DLG_PROGRESS_TEXT:
                dialog = UIAction.newProgressDialog(this);
                break;

            default:
                dialog = super.onCreateDialog(id);
                break;
        }
        return dialog;
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        final ProgressDialog pd;
        switch (id) {
            case DLG_PROGRESS_TEXT:
                pd = (ProgressDialog) dialog;
                pd.setMessage(mProgressText);
                pd.setCancelable(mProgressCancelable);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        removeDialog(DLG_PROGRESS_TEXT);
    }

    private class UIHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.arg2) {
                case MSG_ON_RESPONSE:
                    ExtendBaseActivity.this.processRespOnUI(msg);
                    break;

                default:
                    ExtendBaseActivity.this.handleMessage(msg);
                    break;
            }
        }
    }
}
