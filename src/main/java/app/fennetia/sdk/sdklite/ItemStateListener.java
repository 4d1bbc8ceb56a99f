/*
 * Hosts return one of the two constants from getState and receive onItemClick calls.
 */
package app.fennetia.sdk.sdklite;

/**
 * Host of a lite gift list. getState tells SdkLiteRecyclerViewAdapter which interstitial session
 * drives the progress dialog: the lite session or the main page's.
 */
public interface ItemStateListener {
    int LITE_SESSION = 0;
    int MAIN_PAGE = 1;

    int getState();

    void onItemClick();
}
