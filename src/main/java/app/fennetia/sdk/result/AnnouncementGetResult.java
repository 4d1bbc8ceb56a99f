/*
 * Read-only holder for the announcement answer: a status, two update flags and an optional nested
 * AnnouncementBean with an image and the styling for the accept and cancel buttons. Fields have no
 * setters and use the body's snake_case key names.
 */
package app.fennetia.sdk.result;

/**
 * Response body of the announcement call. announcement is null when there is nothing to show; the
 * colours are strings such as "#FF5722".
 */
public class AnnouncementGetResult {
    private String status;
    /**
     * forced_update and optional_update are separate flags, and nothing here stops both from being
     * true, so callers must decide which one wins.
     */
    private boolean forced_update;
    private boolean optional_update;
    private AnnouncementBean announcement;

    public String getStatus() {
        return status;
    }

    public boolean isForced_update() {
        return forced_update;
    }

    public boolean isOptional_update() {
        return optional_update;
    }

    public AnnouncementBean getAnnouncement() {
        return announcement;
    }

    /**
     * Colours are kept as strings; converting them is left to the caller, and a malformed value
     * would only fail at that point.
     */
    public static class AnnouncementBean {
        private String image;
        private String accept_text;
        private String accept_text_color;
        private String accept_background_color;
        /**
         * Only the cancel button's colours are given; it has no text field here.
         */
        private String cancel_text_color;
        private String cancel_background_color;

        public String getImage() {
            return image;
        }

        public String getAccept_text() {
            return accept_text;
        }

        public String getAccept_text_color() {
            return accept_text_color;
        }

        public String getAccept_background_color() {
            return accept_background_color;
        }

        public String getCancel_text_color() {
            return cancel_text_color;
        }

        public String getCancel_background_color() {
            return cancel_background_color;
        }
    }
}
