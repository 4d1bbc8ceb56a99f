/*
 * Maps the register response: account identity and generated credentials, point and entry
 * counters, referral state, scratch-off progress, ad statistics and several name-keyed remote
 * configuration lists. Nested static beans model each list element. No constructor or setter
 * exists, so every value comes from deserialization. When a key is missing, ints read as 0,
 * booleans as false and references as null.
 */
package app.fennetia.sdk.result;

import java.util.List;

/**
 * Response body for the register call. It holds the fields of UserLoginV4Result plus the
 * generated username and password, and declares the nested beans that the login results import.
 * Keep the three classes aligned when the response changes.
 */
@SuppressWarnings("unused")
public class UserRegisterV4Result {

    private String status;
    private int uid;
    private String nickname;
    /**
     * Credentials created by the server, stored and sent again by the login call.
     */
    private String username;
    /**
     * Kept next to username; the getters hand both out as plain strings.
     */
    private String password;
    private String avatar_picture;
    private int current_point;
    private int entered_times;
    /**
     * Entry counters and limits are raw ints from the response; this class enforces no relation
     * between entered_times and free_entry_limit.
     */
    private int free_entry_limit;
    private int limited_entry;
    /**
     * Refill timing values whose units this class does not fix; they are stored as ints without
     * conversion.
     */
    private int refill_period;
    private int remain_refill_time;
    private int continuous_login_days;
    private int first_gift_id;
    private String promo_code;
    private int invitation_count;
    /**
     * promo_code_event and promo_code_entered are plain booleans that read as false when the
     * response omits them.
     */
    private boolean promo_code_event;
    private boolean promo_code_entered;
    /**
     * The explicit false matches the Java default, and the implicit no-arg constructor runs it, so
     * a missing key still reads false.
     */
    private boolean scratchoff = false;
    private int entries_to_scratchoff;
    /**
     * The objects and lists are iterated without null checks when saved, so the response must
     * carry them.
     */
    private AdInfoBean ad_info;
    private List<StringsBean> strings;
    private List<DrawablesBean> drawables;
    /**
     * Name-value string pairs shaped like StringsBean, kept as a separate type so each list can be
     * handled on its own.
     */
    private List<FormsBean> forms;
    private List<ConfigsBean> configs;
    /**
     * Another list of name-value string pairs, the same shape as StringsBean and FormsBean.
     */
    private List<InAppDocsUrlsBean> in_app_docs_urls;
    private List<CcrConfigsBean> ccr_configs;
    private List<StinkyTannerConfigsBean> stinky_tanner_configs;

    public String getStatus() {
        return status;
    }

    public int getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public String getAvatar_picture() {
        return avatar_picture;
    }

    public int getCurrent_point() {
        return current_point;
    }

    public int getEntered_times() {
        return entered_times;
    }

    public int getFree_entry_limit() {
        return free_entry_limit;
    }

    public int getLimited_entry() {
        return limited_entry;
    }

    public int getRefill_period() {
        return refill_period;
    }

    public int getRemain_refill_time() {
        return remain_refill_time;
    }

    public int getContinuous_login_days() {
        return continuous_login_days;
    }

    public int getFirst_gift_id() {
        return first_gift_id;
    }

    public String getPromo_code() {
        return promo_code;
    }

    public int getInvitation_count() {
        return invitation_count;
    }

    public boolean getPromo_code_event() {
        return promo_code_event;
    }

    public boolean getPromo_code_entered() {
        return promo_code_entered;
    }

    public boolean isScratchoff() {
        return scratchoff;
    }

    public int getEntries_to_scratchoff() {
        return entries_to_scratchoff;
    }

    /**
     * Returns the bean as stored; null if the response omitted ad_info.
     */
    public AdInfoBean getAd_info() {
        return ad_info;
    }

    public List<StringsBean> getStrings() {
        return strings;
    }

    public List<DrawablesBean> getDrawables() {
        return drawables;
    }

    public List<FormsBean> getForms() {
        return forms;
    }

    public List<ConfigsBean> getConfigs() {
        return configs;
    }

    public List<InAppDocsUrlsBean> getIn_app_docs_urls() {
        return in_app_docs_urls;
    }

    public List<CcrConfigsBean> getCcr_configs() {
        return ccr_configs;
    }

    public List<StinkyTannerConfigsBean> getStinky_tanner_configs() {
        return stinky_tanner_configs;
    }

    /**
     * Impression and click counts with two rates. The rates are doubles taken from the response
     * and are not recomputed from the counts here: 3 clicks over 200 impressions would give 0.015,
     * but ctr holds whatever was sent.
     */
    public static class AdInfoBean {
        private int impressions;
        private int clicks;
        private double ctr;
        private double last_500_ctr;

        public int getImpressions() {
            return impressions;
        }

        public int getClicks() {
            return clicks;
        }

        public double getCtr() {
            return ctr;
        }

        public double getLast_500_ctr() {
            return last_500_ctr;
        }
    }

    /**
     * A remote text: name is the key it is stored under, value the text.
     */
    public static class StringsBean {
        private String name;
        private String value;

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * A remote picture: name is the key it is stored under, image its URL.
     */
    public static class DrawablesBean {
        private String name;
        private String image;

        public String getName() {
            return name;
        }

        public String getImage() {
            return image;
        }
    }

    /**
     * Same name-value string shape as StringsBean.
     */
    public static class FormsBean {
        private String name;
        private String value;

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * A remote switch or number, stored as an int under its name.
     */
    public static class ConfigsBean {
        private String name;
        /**
         * A missing value reads as 0, the same as an off switch.
         */
        private int value;

        public String getName() {
            return name;
        }

        public int getValue() {
            return value;
        }
    }

    public static class InAppDocsUrlsBean {
        private String name;
        private String value;

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * Weights per ad unit id.
     */
    public static class CcrConfigsBean {
        private String adunitid;
        /**
         * Nothing here checks how many weights there are or what they sum to; for example, [70,
         * 20, 10] is stored exactly as given.
         */
        private List<Integer> probabilities;

        public String getAdunitid() {
            return adunitid;
        }

        public List<Integer> getProbabilities() {
            return probabilities;
        }
    }

    /**
     * Retry delays (ms) for the interstitial slot with this number.
     */
    public static class StinkyTannerConfigsBean {
        /**
         * An int, so a missing slot number reads as 0.
         */
        private int no;
        /**
         * fail_retry and dismiss_retry are separate delays, each 0 when the response omits it.
         */
        private int fail_retry;
        private int dismiss_retry;

        public int getNo() {
            return no;
        }

        public int getFail_retry() {
            return fail_retry;
        }

        public int getDismiss_retry() {
            return dismiss_retry;
        }
    }
}
