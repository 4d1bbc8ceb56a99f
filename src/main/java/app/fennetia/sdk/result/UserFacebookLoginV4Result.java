/*
 * Holds the decoded fields of a login response, one Java field for each snake_case key. The nested
 * item types (ad info, configs, strings, drawables, forms and the rest) are borrowed from
 * UserRegisterV4Result, so this class, UserLoginV4Result and that class share the same item
 * objects. No getter or setter does anything besides read or write one field. Fields that have a
 * getter but no setter can only be filled by writing the field directly, for example through
 * reflection; otherwise they keep the Java defaults of 0, false or null.
 */
package app.fennetia.sdk.result;

import java.util.List;

@SuppressWarnings("unused")
public class UserFacebookLoginV4Result {

    /**
     * Read-only from outside: only a getter exists, so it stays 0 unless something writes the
     * field directly.
     */
    private int continuous_login_days;
    private int limited_entry;
    private String avatar_picture;
    private int refill_period;
    private int remain_refill_time;
    /**
     * The only nested bean held as a single object rather than a list; it is null when never set.
     */
    private UserRegisterV4Result.AdInfoBean ad_info;
    /**
     * The list getters and setters hand over the caller's list reference as is, so changes made
     * through either side show up in this result.
     */
    private List<UserRegisterV4Result.ConfigsBean> configs;
    private List<UserRegisterV4Result.InAppDocsUrlsBean> in_app_docs_urls;
    private List<UserRegisterV4Result.CcrConfigsBean> ccr_configs;
    private List<UserRegisterV4Result.StinkyTannerConfigsBean> stinky_tanner_configs;
    /**
     * Stored as raw text with no check against a fixed set of values; null until set.
     */
    private String status;
    private String nickname;
    private int current_point;
    private int entered_times;
    /**
     * Exposed through getIs_winner rather than an is-prefixed getter, so property-name tools see
     * it as is_winner.
     */
    private boolean is_winner;
    private int unread_lucky;
    private int uid;
    /**
     * Only a getter exists, like the other promo and invitation fields, so a null here means the
     * field was never written.
     */
    private String promo_code;
    private List<UserRegisterV4Result.StringsBean> strings;
    private List<UserRegisterV4Result.DrawablesBean> drawables;
    private List<UserRegisterV4Result.FormsBean> forms;
    private int free_entry_limit;
    private int first_gift_id;
    private boolean promo_code_entered;
    private boolean promo_code_event;
    private int invitation_count;
    /**
     * The explicit false matches the Java default; with no setter it changes only by writing the
     * field directly.
     */
    private boolean scratchoff = false;
    private int entries_to_scratchoff;
    /**
     * Boxed so that an absent value can stay null; unboxing getTimestamp into a long while it is
     * null throws NullPointerException.
     */
    private Long timestamp;

    public int getLimited_entry() {return limited_entry;}

    public int getRefill_period() {
        return refill_period;
    }

    public int getRemain_refill_time() {
        return remain_refill_time;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getAvatar_picture() {
        return avatar_picture;
    }

    public void setAvatar_picture(String avatar_picture) {
        this.avatar_picture = avatar_picture;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getUnread_lucky() {
        return unread_lucky;
    }

    public void setUnread_lucky(int unread_lucky) {
        this.unread_lucky = unread_lucky;
    }

    public int getCurrent_point() {
        return current_point;
    }

    public void setCurrent_point(int current_point) {
        this.current_point = current_point;
    }

    public int getEntered_times() {
        return entered_times;
    }

    public void setEntered_times(int entered_times) {
        this.entered_times = entered_times;
    }

    public int getFree_entry_limit() {
        return free_entry_limit;
    }

    public void setFree_entry_limit(int free_entry_limit) {
        this.free_entry_limit = free_entry_limit;
    }

    public int getFirst_gift_id() {
        return first_gift_id;
    }

    public void setFirst_gift_id(int first_gift_id) {
        this.first_gift_id = first_gift_id;
    }

    public UserRegisterV4Result.AdInfoBean getAd_info() {
        return ad_info;
    }

    public void setAd_info(UserRegisterV4Result.AdInfoBean ad_info) {
        this.ad_info = ad_info;
    }

    public List<UserRegisterV4Result.StringsBean> getStrings() {
        return strings;
    }

    public void setStrings(List<UserRegisterV4Result.StringsBean> strings) {
        this.strings = strings;
    }

    public List<UserRegisterV4Result.DrawablesBean> getDrawables() {
        return drawables;
    }

    public void setDrawables(List<UserRegisterV4Result.DrawablesBean> drawables) {
        this.drawables = drawables;
    }

    public List<UserRegisterV4Result.FormsBean> getForms() {
        return forms;
    }

    public void setForms(List<UserRegisterV4Result.FormsBean> forms) {
        this.forms = forms;
    }

    public List<UserRegisterV4Result.ConfigsBean> getConfigs() {
        return configs;
    }

    public void setConfigs(List<UserRegisterV4Result.ConfigsBean> configs) {
        this.configs = configs;
    }

    public List<UserRegisterV4Result.InAppDocsUrlsBean> getIn_app_docs_urls() {
        return in_app_docs_urls;
    }

    public void setIn_app_docs_urls(List<UserRegisterV4Result.InAppDocsUrlsBean> in_app_docs_urls) {
        this.in_app_docs_urls = in_app_docs_urls;
    }

    public List<UserRegisterV4Result.CcrConfigsBean> getCcr_configs() {return ccr_configs;}

    public void setCcr_configs(List<UserRegisterV4Result.CcrConfigsBean> ccr_configs) {this.ccr_configs = ccr_configs;}

    public List<UserRegisterV4Result.StinkyTannerConfigsBean> getStinky_tanner_configs() {return stinky_tanner_configs;}

    public void setStinky_tanner_configs(List<UserRegisterV4Result.StinkyTannerConfigsBean> stinky_tanner_configs) {this.stinky_tanner_configs = stinky_tanner_configs;}

    public String getPromo_code() {
        return promo_code;
    }

    public int getInvitation_count() {return invitation_count;}

    /**
     * Boolean read through a get-prefixed method, unlike isScratchoff, so bean-style tools see it
     * as a promo_code_event property.
     */
    public boolean getPromo_code_event() {
        return promo_code_event;
    }

    public boolean getPromo_code_entered() {
        return promo_code_entered;
    }

    /**
     * The only boolean getter in the class that uses the is prefix.
     */
    public boolean isScratchoff() {
        return scratchoff;
    }

    public int getEntries_to_scratchoff() {
        return entries_to_scratchoff;
    }

    public boolean getIs_winner() {
        return is_winner;
    }

    public int getContinuous_login_days() {
        return continuous_login_days;
    }
}
