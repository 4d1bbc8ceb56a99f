/*
 * Read-only holder for the list of open deadline gifts: a status and GiftListBean rows with the
 * id, name, picture, reward count, deadline and the user's entry count. entry_count is the only
 * field with a setter, so code can raise it locally after an entry without fetching the list
 * again.
 */
package app.fennetia.sdk.result;

import java.util.List;

/**
 * Response body of the list of deadline gifts open for entries (lite SDK).
 */
public class DeadlineGiftGetEnableListResult {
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
         * 1 when the gift is open for entries.
         */
        private int status;
        /**
         * How many users will win it.
         */
        private int reward_number;
        /**
         * Deadline in epoch milliseconds.
         */
        private long deadline_timestamp;
        /**
         * The only mutable field; setEntry_count overwrites it, so a value of 2 becomes 3 when the
         * caller passes getEntry_count() + 1 after an entry.
         */
        private int entry_count;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getMain_picture() {
            return main_picture;
        }

        public int getStatus() {
            return status;
        }

        public int getReward_number() {
            return reward_number;
        }

        public long getDeadline_timestamp() {
            return deadline_timestamp;
        }

        public int getEntry_count() {
            return entry_count;
        }

        /**
         * There is no range check, so a negative or lower count is stored as given.
         */
        public void setEntry_count(int entry_count) {
            this.entry_count = entry_count;
        }
    }
}
