/*
 * Holds a user session result made of strings, ints, booleans and one nested
 * UserRegisterV4Result.AdInfoBean. Unlike the other result classes in this package, it uses no
 * Intrinsics checks: every getter returns its field directly, and every setter stores its argument
 * unchanged, null included. The class is not final, so subclasses can override its getters and
 * setters.
 */
package app.fennetia.sdk.result;

public class UserFacebookConnectV4Result {
    private String status;
    private String token;
    private String nickname;
    private String avatar;
    private String facebook_id;
    /**
     * uid is an int here, whereas LeaderboardResult.LeaderboardBean keeps uid as a String, so
     * moving a value between them needs a conversion.
     */
    private int uid;
    private int current_point;
    private int entered_times;
    private int free_entry_limit;
    /**
     * The three enable_* fields are int rather than boolean, so callers decide which values count
     * as enabled; nothing here restricts them to 0 or 1.
     */
    private int enable_point_tab;
    private int enable_giveaway_tab;
    private int enable_event_tab;
    /**
     * remain_refill_time is an int here, while DeadlineGiftParticipateResult keeps a field of the
     * same name as long, so a value above 2147483647 cannot be held in this class.
     */
    private int remain_refill_time;

    private boolean promo_code_entered;
    private int invitation_count;
    private String promo_code;
    private boolean promo_code_event;

    private int entries_to_scratchoff;

    private int continuous_login_days;
    /**
     * ad_info starts null, and setAd_info stores null as well, so getAd_info can return null on a
     * new or reset instance.
     */
    private UserRegisterV4Result.AdInfoBean ad_info;

    public int getContinuous_login_days() {
        return continuous_login_days;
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

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getFacebook_id() {
        return facebook_id;
    }

    public void setFacebook_id(String facebook_id) {
        this.facebook_id = facebook_id;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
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

    public int getEnable_point_tab() {
        return enable_point_tab;
    }

    public void setEnable_point_tab(int enable_point_tab) {
        this.enable_point_tab = enable_point_tab;
    }

    public int getEnable_giveaway_tab() {
        return enable_giveaway_tab;
    }

    public void setEnable_giveaway_tab(int enable_giveaway_tab) {
        this.enable_giveaway_tab = enable_giveaway_tab;
    }

    public int getEnable_event_tab() {
        return enable_event_tab;
    }

    public void setEnable_event_tab(int enable_event_tab) {
        this.enable_event_tab = enable_event_tab;
    }

    public UserRegisterV4Result.AdInfoBean getAd_info() {
        return ad_info;
    }

    public void setAd_info(UserRegisterV4Result.AdInfoBean ad_info) {
        this.ad_info = ad_info;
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

    public boolean getPromo_code_entered() { return promo_code_entered; }

    public int getEntries_to_scratchoff() {
        return entries_to_scratchoff;
    }
}
