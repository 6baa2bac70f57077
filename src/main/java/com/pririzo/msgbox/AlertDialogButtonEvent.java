/*
 * Listener whose OK or Cancel is called for the button the user pressed.
 */
package com.pririzo.msgbox;

/**
 * The button chosen in an AlertDialogEx.
 */
public interface AlertDialogButtonEvent {
    void OK();

    void Cancel();
}
