/*
 * A hook that the request classes fire before building a call and after success.
 */
package app.fennetia.sdk.control;

public interface RequestCallback {
    public void onComplete();
}
