/*
 * A WebView that takes focus when touched and reports itself as a text editor, so input fields in
 * loaded pages can open the soft keyboard. showDialogOnPageFinished and dialog are public fields
 * left for callers; nothing here reads them.
 */
package com.synelix.commonlib;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

public class FocusableWebView extends WebView {
    public boolean showDialogOnPageFinished = true;
    public Dialog dialog;

    public FocusableWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public FocusableWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadBlankPage(){
        this.loadUrl("about:blank");
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        // Focus is requested on both down and up, and the event is still passed on so the WebView
        // handles it normally.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_UP:
                if (!this.hasFocus()) {
                    this.requestFocus();
                }
                break;
        }

        return super.onTouchEvent(ev);
    }

    @Override
    public boolean onCheckIsTextEditor() {
        // Returning true tells the input method framework that this view accepts text input.
        return true;
    }

}
