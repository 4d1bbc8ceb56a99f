/*
 * Read-only holder for the answer listing drawn deadline gifts: a status and GiftListBean rows
 * with the id, name, picture, deadline, winners, state and whether the current user won. Its
 * GiftListBean is a different class from the ones in the enable list and the tab list, even though
 * they share a name, so the import decides which one a caller gets.
 */
package app.fennetia.sdk.result;

import java.util.List;

/**
 * Response body of the list of drawn deadline gifts (lite SDK): their winners and whether the user
 * is one of them.
 */
public class DeadlineGiftGetRaffleResult {
    private String status;
    private List<GiftListBean> gift_list;

    public String getStatus() {
        return status;
    }

    public List<GiftListBean> getGift_list() {
        return gift_list;
    }

    public static class GiftListBean {
        private int id;
        private String name;
        private String main_picture;
        /**
         * Deadline in epoch seconds.
         */
        private long deadline_timestamp;
        private List<String> lucky_users;
        private int status;
        private boolean is_lucky_user;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getMain_picture() {
            return main_picture;
        }

        /**
         * The value is in seconds, unlike the milliseconds of the enable list, so the same instant
         * reads 1000 times smaller here; multiply by 1000 before passing it to millisecond APIs
         * such as java.util.Date.
         */
        public long getDeadline_timestamp() {
            return deadline_timestamp;
        }

        public List<String> getLucky_users() {
            return lucky_users;
        }

        public int getStatus() {
            return status;
        }

        public boolean isIs_lucky_user() {
            return is_lucky_user;
        }
    }
}
