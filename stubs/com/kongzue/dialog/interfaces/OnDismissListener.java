// Working replacement of DialogV3's OnDismissListener (com.kongzue.dialog.interfaces), written from this
// project's callers.
package com.kongzue.dialog.interfaces;

public interface OnDismissListener {
    void onDismiss();
}
