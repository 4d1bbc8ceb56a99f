/*
 * Maps the v5 point gift info response into nested beans: the gift itself, its winning draw with
 * the winner, recent hunters and the user's own hunt numbers. No constructor or setter exists, so
 * every field holds only what the deserializer wrote. Missing ints read as 0 and missing objects
 * or lists as null. The two user beans are separate types: the winner's carries an id, a hunter's
 * does not.
 */
package app.fennetia.sdk.result;

import java.util.List;

/**
 * Response body of the point gift info call (v5): the gift, its winner, the latest hunters and the
 * user's hunt numbers.
 */
public class GiftGetInfoV5Result {
    private String status;
    private GiftBean gift;
    /**
     * Null when the response omits it, so check it before reading its user.
     */
    private LuckyHistoryBean lucky_history;
    private List<HuntHistoriesBean> hunt_histories;
    /**
     * The hunt numbers the user holds for this gift; null when the key is missing.
     */
    private List<Integer> hunt_numbers;
    private int pending_count;
    private String reply;
    private int feedback_entry;

    public String getStatus() {
        return status;
    }

    public GiftBean getGift() {
        return gift;
    }

    public LuckyHistoryBean getLucky_history() {
        return lucky_history;
    }

    public List<HuntHistoriesBean> getHunt_histories() {
        return hunt_histories;
    }

    public List<Integer> getHunt_numbers() {
        return hunt_numbers;
    }

    public int getPending_count() {
        return pending_count;
    }

    public String getReply() {
        return reply;
    }

    public int getFeedback_entry() {
        return feedback_entry;
    }

    public static class GiftBean {
        private int id;
        private String name;
        private String main_picture;
        /**
         * List of picture URLs from the response; null when the key is absent.
         */
        private List<String> pictures;
        private String page_link;
        /**
         * Points collected so far toward required_point; both are plain ints, and no relation
         * between them is enforced here.
         */
        private int current_point;
        private int required_point;
        /**
         * 1 open, 2 ended, 3 opened.
         */
        private int status;
        /**
         * Kept as the raw strings from the response; no parsing happens in this class.
         */
        private String start_time;
        private String end_time;
        private String opened_time;
        private int type;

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

        public int getCurrent_point() {
            return current_point;
        }

        public int getRequired_point() {
            return required_point;
        }

        public int getStatus() {
            return status;
        }

        public String getStart_time() {
            return start_time;
        }

        public String getEnd_time() {
            return end_time;
        }

        public String getOpened_time() {
            return opened_time;
        }

        public int getType() {
            return type;
        }
    }

    public static class LuckyHistoryBean {
        /**
         * An int, so a missing winning number reads as 0.
         */
        private int number;
        private String time;
        private UserBean user;

        public int getNumber() {
            return number;
        }

        public String getTime() {
            return time;
        }

        public UserBean getUser() {
            return user;
        }

        /**
         * Winner's profile; unlike the hunter's UserBean it carries the user id.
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

    /**
     * One recent hunter with the time of the hunt; time stays the raw response string.
     */
    public static class HuntHistoriesBean {
        private String time;
        private UserBean user;

        public String getTime() {
            return time;
        }

        public UserBean getUser() {
            return user;
        }

        /**
         * Hunter profile without an id; a separate type from LuckyHistoryBean.UserBean, so the two
         * are not interchangeable.
         */
        public static class UserBean {
            private String nickname;
            private String avatar_picture;

            public String getNickname() {
                return nickname;
            }

            public String getAvatar_picture() {
                return avatar_picture;
            }
        }
    }
}
