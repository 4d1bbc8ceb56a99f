/*
 * A WebView that reports each scroll change to one optional listener, after the normal WebView
 * handling has run. The listener sits in a single field that the setter replaces, so a new
 * registration drops the previous one and null stops notifications.
 */
package app.fennetia.sdk.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class ObservableWebView extends WebView {
    private OnScrollChangedCallback scrollChangedCallback;
    public ObservableWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onScrollChanged(int xNew, int yNew, int xOld, int yOld) {
        super.onScrollChanged(xNew, yNew, xOld, yOld);
        // Checked on every call because the listener may be cleared at any time.
        if(scrollChangedCallback != null)
            scrollChangedCallback.onScrollChanged2(xNew, yNew, xOld, yOld);
    }

    public OnScrollChangedCallback getOnScrollChangedCallback() {
        return scrollChangedCallback;
    }

    public void setOnScrollChangedCallback(final OnScrollChangedCallback scrollChangedCallback) {
        this.scrollChangedCallback = scrollChangedCallback;
    }

    /**
     * Receives the new scroll offsets first and the previous ones after, as passed to
     * onScrollChanged.
     */
    public interface OnScrollChangedCallback {
        public void onScrollChanged2(int xNew, int yNew, int xOld, int yOld);
    }
}
