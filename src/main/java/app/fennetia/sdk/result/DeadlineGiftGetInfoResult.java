/*
 * Read-only holder for the detail answer of one deadline gift. The top level carries the status, a
 * GiftBean, and a list of HuntHistoriesBean entries that each point to a nested UserBean. It also
 * carries the winner fields is_lucky_user and reply. No field has a setter.
 */
package app.fennetia.sdk.result;

import java.util.List;

/**
 * Response body of the deadline gift info call, for the detail page of one gift: the gift itself,
 * the users who entered it last, and, for the winner, whether it is theirs and the staff reply.
 */
public class DeadlineGiftGetInfoResult {
    private String status;
    private GiftBean gift;
    /**
     * Kept in the order the body sends it; nothing here sorts the list.
     */
    private List<HuntHistoriesBean> hunt_histories;
    /**
     * is_lucky_user and reply sit at the top level, separate from the gift, so they describe the
     * current user's standing rather than the gift itself.
     */
    private boolean is_lucky_user;
    /**
     * A message from the staff to the winner; "" when there is none.
     */
    private String reply;

    public String getStatus() {
        return status;
    }

    public GiftBean getGift() {
        return gift;
    }

    public List<HuntHistoriesBean> getHunt_histories() {
        return hunt_histories;
    }

    public boolean isIs_lucky_user() {
        return is_lucky_user;
    }

    public String getReply() {
        return reply;
    }

    public static class GiftBean {
        private int id;
        private String name;
        private String main_picture;
        /**
         * More picture URLs for the gallery.
         */
        private List<String> pictures;
        /**
         * The product page opened by the product information button.
         */
        private String page_link;
        /**
         * description and restriction are kept as plain strings and are not formatted here.
         */
        private String description;
        private String restriction;
        /**
         * UTC times such as "2019-01-01T00:00:00Z"; end_time is the deadline.
         */
        private String start_time;
        /**
         * end_time uses the same format as start_time and is kept unparsed; turning it into a time
         * is left to the reader.
         */
        private String end_time;
        /**
         * 1 open for entries, 2 ended, 3 opened (winners drawn), as in the entry records.
         */
        private int status;
        /**
         * The user's entries for this gift.
         */
        private int entry_count;
        /**
         * Null when the key is absent; it holds the winners, while the top-level is_lucky_user
         * says whether the current user is among them.
         */
        private List<String> lucky_users;
        /**
         * This is the same flag as on the lucky history rows; getIs_instant_gift is its getter and
         * is named after the key.
         */
        private boolean is_instant_gift;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getMain_picture() {
            return main_picture;
        }

        public List<String> getPictures() {
            return pictures;
        }

        public String getPage_link() {
            return page_link;
        }

        public String getDescription() {
            return description;
        }

        public String getRestriction() {
            return restriction;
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

        public int getEntry_count() {
            return entry_count;
        }

        public List<String> getLucky_users() {
            return lucky_users;
        }

        public boolean getIs_instant_gift() {
            return is_instant_gift;
        }
    }

    /**
     * One entry in the list of recent entrants: its time and the user who entered.
     */
    public static class HuntHistoriesBean {
        /**
         * UTC time of the entry.
         */
        private String time;
        /**
         * Java leaves this field null when the body omits it, so a chain such as
         * getUser().getNickname() needs a check first.
         */
        private UserBean user;

        public String getTime() {
            return time;
        }

        public UserBean getUser() {
            return user;
        }

        /**
         * The entering user's id, nickname and avatar picture, all read-only.
         */
        public static class UserBean {
            private int id;
            private String nickname;
            private String avatar_picture;

            public int getId() {
                return id;
            }

            public String getNickname() {
                return nickname;
            }

            public String getAvatar_picture() {
                return avatar_picture;
            }
        }
    }
}
