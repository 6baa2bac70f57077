/*
 * Base for full-screen dialogs that cannot be cancelled, fading their content in on creation and
 * out before dismissal. Subclasses build the content in InitUI and return the view to animate;
 * returning null turns off both fades, so dismissal is immediate.
 */
package com.pririzo.loginlib.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;

import com.pririzo.core.util.ResUtils;

/** @unobfuscable
 */
public abstract class BaseDialog extends Dialog {
    private static final String TAG = "YH-BaseDialog";
    protected View uiRoot;
    protected Activity activity;

    public BaseDialog(Context context) {
        // The dialog style is looked up by resource name at runtime.
        super(context, ResUtils.getResourseId(context, "style", "MyDialogStyle"));
    }

    /**
     * Fades alpha from 0 to 1 on entry or from 1 to 0 on exit, over 200 ms.
     */
    private void showUiAnimate(boolean in, Animation.AnimationListener animationListener) {
        if(uiRoot == null)
            return;

        Animation animation = new AlphaAnimation(in ? 0.0F : 1.0F, in ? 1.0F : 0.0F);
        animation.setDuration(200L);

        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(animation);

        if (animationListener != null)
            animationSet.setAnimationListener(animationListener);

        uiRoot.startAnimation(animationSet);
    }

    /**
     * The real dismissal waits for the fade-out to end; BaseDialog.super reaches Dialog.dismiss
     * and avoids calling this override again.
     */
    @Override
    public void dismiss() {
        if(uiRoot == null) {
            super.dismiss();
            return;
        }

        showUiAnimate(false, new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                BaseDialog.super.dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    abstract protected View InitUI();

    /**
     * Back and outside taps cannot close the dialog; InitUI runs inside onCreate, so subclass
     * fields must be set before show().
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        uiRoot = InitUI();

        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        showUiAnimate(true, null);
    }
}
