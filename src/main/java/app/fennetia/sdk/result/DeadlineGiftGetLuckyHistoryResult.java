/*
 * Read-only holder for the lucky histories answer: a status and one LuckyHistoriesBean per won
 * gift, with the id, name, picture, shipping state, the instant gift flag and a staff reply.
 * LuckyHistoryFragment reads is_instant_gift to choose between the gift page and the shipping
 * form, and passes along the id and name.
 */
package app.fennetia.sdk.result;

import java.util.List;

/**
 * Response body of the lucky histories call: the deadline gifts the user won.
 */
public class DeadlineGiftGetLuckyHistoryResult {
    private String status;
    /**
     * Null when the key is absent; LuckyHistoryFragment copies this list and reads its size, so it
     * expects a list to be present.
     */
    private List<LuckyHistoriesBean> lucky_histories;

    public String getStatus() {
        return status;
    }

    public List<LuckyHistoriesBean> getLucky_histories() {
        return lucky_histories;
    }

    public static class LuckyHistoriesBean {
        /**
         * id is what LuckyHistoryFragment passes to both DeadlineGiftFragment.newInstance and the
         * redeem form.
         */
        private int id;
        private String name;
        private String main_picture;
        /**
         * 0 address not confirmed yet, 1 being confirmed, 2 confirmed.
         */
        private int shipping_status;
        /**
         * An instant gift is claimed by tapping its row instead of by a shipping address.
         */
        private boolean is_instant_gift;
        /**
         * A message from the staff; null when there is none.
         */
        private String reply;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getMain_picture() {
            return main_picture;
        }

        public int getShipping_status() {
            return shipping_status;
        }

        public boolean getIs_instant_gift() {
            return is_instant_gift;
        }

        /**
         * A missing reply is null here, unlike the reply in the info answer, which uses an empty
         * string.
         */
        public String getReply() {
            return reply;
        }
    }
}
