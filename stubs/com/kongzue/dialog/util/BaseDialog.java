// Working replacement of DialogV3's BaseDialog (com.kongzue.dialog.util), written from this project's
// callers: only its ALIGN, where a CustomDialog places its view.
package com.kongzue.dialog.util;

public abstract class BaseDialog {
    public enum ALIGN { DEFAULT, BOTTOM }
}
