// Stand-in for the Nimbus ad SDK core (com.valtator, not served here): the HTTP provider handed to
// the set-up; nothing is sent here.
package com.valtator.request;

public class OkHttpRequestProvider {
    public OkHttpRequestProvider() {
    }
}
