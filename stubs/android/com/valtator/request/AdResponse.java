// Stand-in for the Nimbus ad SDK core (com.valtator, not served here): a bid response.
package com.valtator.request;

public class AdResponse {
    public String markup;
    public String type;
    public String network;
    public int width;
    public int height;
    public int bidInCents;
}
