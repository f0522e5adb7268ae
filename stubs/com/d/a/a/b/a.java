/*
 * Stand-in for the camera view of a camera QR scanner library (shrunk name com.d.a.a.b.a).
 * It uses no camera: scan(String) hands a scanned text to the result handler, as the library's
 * view does with each decoded code. Only the members the app calls, plus scan(String):
 * setResultHandler, a() = start camera, b() = stop camera, a(c) = resume preview with a handler.
 * As in the library, the handler gets one result and is cleared until the preview is resumed.
 */
package com.d.a.a.b;

import android.content.Context;
import android.widget.FrameLayout;

import com.c.a.o;

public class a extends FrameLayout {
    private c resultHandler;
    private boolean cameraStarted;

    public a(Context context) {
        super(context);
    }

    public void setResultHandler(c resultHandler) {
        this.resultHandler = resultHandler;
    }

    public void a() {
        cameraStarted = true;
    }

    public void b() {
        cameraStarted = false;
    }

    public void a(c resultHandler) {
        setResultHandler(resultHandler);
    }

    public boolean scan(String text) {
        c handler = resultHandler;
        if (!cameraStarted || handler == null) {
            return false;
        }
        resultHandler = null;
        handler.a(new o(text));
        return true;
    }
}
