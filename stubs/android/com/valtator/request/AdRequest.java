// Stand-in for the Nimbus ad SDK core (com.valtator, not served here): a running ad request. No
// bid arrives here, so response() stays null.
package com.valtator.request;

public class AdRequest<T> {
    public final T request;
    private AdResponse response;
    private volatile boolean canceled;

    public AdRequest(T request) {
        this.request = request;
    }

    public AdResponse response() {
        return response;
    }

    public void cancel() {
        canceled = true;
    }

    public boolean isCanceled() {
        return canceled;
    }
}
