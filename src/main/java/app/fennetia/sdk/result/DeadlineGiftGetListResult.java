/*
 * Read-only holder for one page of a deadline gift list tab. Besides status and gift_list, it
 * carries next, the paging offset, and two extras that only some tabs fill; on the other tabs they
 * stay null. GiftListBean is the row type, and entry_count is its only field that can be changed.
 */
package app.fennetia.sdk.result;

import java.util.List;

/**
 * Response body of the deadline gift list call for one tab ("hot", "end" or "opened"). next is the
 * start offset of the following page. special_entry comes with the hot tab, lucky_user_count with
 * the opened tab.
 */
public class DeadlineGiftGetListResult {
    private String status;
    /**
     * Pass this value back as the start offset of the next request; as a primitive it reads 0 when
     * the key is absent.
     */
    private int next;
    private List<GiftListBean> gift_list;
    /**
     * Reuses DeadlineGiftTicketBeanResult, so its shape is defined there; it is null on tabs that
     * do not send it.
     */
    private DeadlineGiftTicketBeanResult special_entry;
    /**
     * Null outside the opened tab, so check it before calling getLast_7_day or getTotal.
     */
    private LuckyUserCountBean lucky_user_count;

    public String getStatus() {
        return status;
    }

    public int getNext() {
        return next;
    }

    public List<GiftListBean> getGift_list() {
        return gift_list;
    }

    public DeadlineGiftTicketBeanResult getSpecial_entry() {
        return special_entry;
    }

    public LuckyUserCountBean getLucky_user_count() {
        return lucky_user_count;
    }

    /**
     * How many users won in the last 7 days and in all.
     */
    public static class LuckyUserCountBean {
        private int last_7_day;
        /**
         * Both counts are plain ints that read 0 when a key is absent.
         */
        private int total;

        public int getLast_7_day() {
            return last_7_day;
        }

        public int getTotal() {
            return total;
        }
    }

    /**
     * The row type shared by the hot, end and opened tabs alike.
     */
    public static class GiftListBean {
        private int id;
        private String name;
        private String main_picture;
        /**
         * UTC times such as "2019-01-01T00:00:00Z".
         */
        private String start_time;
        private String end_time;
        /**
         * 1 when the gift is open for entries, 0 when it is not open yet.
         */
        private int status;
        private int visibility;
        /**
         * The user's entries for this gift. The list raises it after each entry.
         */
        private int entry_count;
        /**
         * Names of the winners; a name may end with "(Updating)".
         */
        private List<String> lucky_users;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getMain_picture() {
            return main_picture;
        }

        public String getStart_time() {
            return start_time;
        }

        public String getEnd_time() {
            return end_time;
        }

        public int getStatus() {
            return status;
        }

        public int getVisibility() {
            return visibility;
        }

        public int getEntry_count() {
            return entry_count;
        }

        /**
         * Changes only the local count; nothing is sent to the server, so a new fetch builds fresh
         * rows with the server's value.
         */
        public void setEntry_count(int entry_count) {
            this.entry_count = entry_count;
        }

        /**
         * Callers that display a name may need to handle the suffix noted on the field.
         */
        public List<String> getLucky_users() {
            return lucky_users;
        }
    }
}
