/*
 * Three strings set only by deserialization; each is null if the response omits its key.
 */
package app.fennetia.sdk.result;

/**
 * Response body of the promo link call: the invite link to share and the hashtag that goes with
 * it.
 */
public class InvitesGetPromoLinkResult {
    private String status;
    private String link;
    private String hashtag;

    public String getStatus() {
        return status;
    }

    public String getLink() {
        return link;
    }

    public String getHashtag() {
        return hashtag;
    }
}
