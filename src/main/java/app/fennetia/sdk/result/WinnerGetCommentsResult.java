/*
 * Maps a status and a list of winner comment entries. Each entry carries the winner's name and
 * location, the gift, a star rating, two date strings, the comment text and two image URLs. Fields
 * are set only by deserialization, so an entry built with the implicit constructor has every
 * string null and star 0.
 */
package app.fennetia.sdk.result;

import java.util.List;

/**
 * Response body of the winner comments call: what winners wrote about the gifts they received.
 */
public class WinnerGetCommentsResult {
    private String status;
    private List<CommentListBean> comment_list;

    public String getStatus() {
        return status;
    }

    public List<CommentListBean> getComment_list() {
        return comment_list;
    }

    /**
     * The winner tab also makes an empty one for its cover row.
     */
    public static class CommentListBean {
        private String name;
        private String location;
        private String gift_name;
        /**
         * 0 to 5.
         */
        private int star;
        /**
         * Dates such as "2019-01-02".
         */
        private String opened_date;
        /**
         * Same raw date format as opened_date; neither is parsed here.
         */
        private String deliver_date;
        private String comment;
        /**
         * The winner's photo URL; empty when there is none.
         */
        private String image;
        /**
         * Picture of the gift itself, separate from the winner's photo in image.
         */
        private String gift_image;

        public String getName() {
            return name;
        }

        public String getLocation() {
            return location;
        }

        public String getGift_name() {
            return gift_name;
        }

        public int getStar() {
            return star;
        }

        public String getOpened_date() {
            return opened_date;
        }

        public String getDeliver_date() {
            return deliver_date;
        }

        public String getComment() {
            return comment;
        }

        public String getImage() {
            return image;
        }

        public String getGift_image() {
            return gift_image;
        }
    }
}
