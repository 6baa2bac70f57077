/*
 * Message box with a title, a body and one or two buttons, built through the static showDialog
 * overloads. Each button dismisses the dialog and then reports "yes" or "no" to the callback. A
 * null label keeps the layout's text, and a second label of "-1" hides the second button.
 */
package com.pririzo.loginlib.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pririzo.loginlib.callback.YHResultCallback;
import com.pririzo.tracklib.R;

/** @unobfuscable
 */
public class BoxDialog extends BaseDialog{

    /**
     * Both labels are null, so both buttons keep their layout text and the second one stays
     * visible.
     */
    public static void showDialog(Activity activity, String title, String body, YHResultCallback callback) {
        showDialog(activity, title, body, null, null, callback);
    }

    /**
     * Passing "-1" gives a single-button box.
     */
    public static void showDialog(Activity activity, String title, String body, String yes, YHResultCallback callback) {
        showDialog(activity, title, body, yes, "-1", callback);
    }

    public static void showDialog(Activity activity, String title, String body, String yes, String no, YHResultCallback callback) {
        // Built and shown on the UI thread, since callers may be on an HTTP callback thread.
        activity.runOnUiThread(() -> {
            BoxDialog dialog = new BoxDialog(activity);
            dialog.activity = activity;
            dialog._title = title;
            dialog._body = body;
            dialog._yes = yes;
            dialog._no = no;
            dialog._callback = callback;

            dialog.show();
        });
    }

    public BoxDialog(Context context) {
        super(context);
    }

    /**
     * Set by showDialog before show(), because InitUI reads them during onCreate.
     */
    private String _title;
    private String _body;
    private String _yes;
    private String _no;
    private YHResultCallback _callback;

    @Override
    protected View InitUI() {
        setContentView(R.layout.yh_text_box);

        TextView title = findViewById(R.id.yh_box_title);
        title.setText(_title);

        TextView text = findViewById(R.id.yh_box_text);
        // append adds the body after any text the layout already gives this view.
        text.append(_body);

        Button yes = findViewById(R.id.yh_box_yes);
        Button no = findViewById(R.id.yh_box_no);

        if(!TextUtils.isEmpty(_yes))
            yes.setText(_yes);

        // "-1" hides the second button
        no.setVisibility("-1".equals(_no) ? View.GONE : View.VISIBLE);
        if(!TextUtils.isEmpty(_no))
            no.setText(_no);

        // The callback runs right after dismissal starts; it does not wait for the dialog to
        // close.
        yes.setOnClickListener(v -> activity.runOnUiThread(()->{
            closeDialog();
            if(_callback != null)
                _callback.onResult("yes");
        }));

        no.setOnClickListener(v -> activity.runOnUiThread(() -> {
            closeDialog();
            if(_callback != null)
                _callback.onResult("no");
        }));

        // Returning null makes BaseDialog skip both fades, so closing is immediate.
        return null;
    }

    public void closeDialog() {
        dismiss();
    }    
}
