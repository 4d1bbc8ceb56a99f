/*
 * Holds a visibility flag, a label and two link strings, all set only by deserialization. btn_vis
 * reads as false when the response omits it.
 */
package app.fennetia.sdk.result;

/**
 * Response body of the remote button config call: whether the extra button of the individual page
 * shows, its text, and the link it opens (connect_url for the Facebook app, connect_url2
 * otherwise).
 */
public class IndividualPageRemoteButton {
    private boolean btn_vis;
    private String btn_text;
    private String connect_url;
    private String connect_url2;

    public boolean getBtn_vis() {
        return btn_vis;
    }

    public String getBtn_text() {
        return btn_text;
    }

    public String getConnect_url() {
        return connect_url;
    }

    public String getConnect_url2() {
        return connect_url2;
    }
}
