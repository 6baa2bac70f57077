// Stand-in for the Unity engine's UnityPlayer (com.unity3d.player), not the real engine: an empty
// FrameLayout, and UnitySendMessage logs each message and hands it to the one listener, if set
// (the runner prints it, a test reads it).
package com.unity3d.player;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {
    private static final String TAG = "UnityStandIn";

    /** Receives every message sent to the game. */
    public interface MessageListener {
        void onMessage(String gameObject, String method, String message);
    }

    private static volatile MessageListener messageListener;

    public UnityPlayer(Context context) {
        super(context);
    }

    /** Set by the runner or a test; null removes it. */
    public static void setMessageListener(MessageListener listener) {
        messageListener = listener;
    }

    /**
     * Unlike Unity, which delivers this to the named GameObject's method, this stub only logs it
     * and calls the listener.
     */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i(TAG, "UnitySendMessage: " + gameObject + "." + method + "(" + message + ")");
        MessageListener listener = messageListener;
        if (listener != null) {
            listener.onMessage(gameObject, method, message);
        }
    }
}
