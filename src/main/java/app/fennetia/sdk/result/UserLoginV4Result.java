/*
 * Carries the fields of a login response with the same keys and types as
 * UserFacebookLoginV4Result; only the order of two fields and the imports differ. The nested bean
 * types are imported straight from UserRegisterV4Result, so login and register results can hand
 * the same item objects around. Every method only reads or writes one field, so values pass
 * through exactly as they were stored. Several fields have no setter and keep their Java defaults
 * unless something writes the field directly.
 */
package app.fennetia.sdk.result;

import app.fennetia.sdk.result.UserRegisterV4Result.AdInfoBean;
import app.fennetia.sdk.result.UserRegisterV4Result.CcrConfigsBean;
import app.fennetia.sdk.result.UserRegisterV4Result.ConfigsBean;
import app.fennetia.sdk.result.UserRegisterV4Result.DrawablesBean;
import app.fennetia.sdk.result.UserRegisterV4Result.FormsBean;
import app.fennetia.sdk.result.UserRegisterV4Result.InAppDocsUrlsBean;
import app.fennetia.sdk.result.UserRegisterV4Result.StinkyTannerConfigsBean;
import app.fennetia.sdk.result.UserRegisterV4Result.StringsBean;

import java.util.List;

/**
 * Suppresses unused-member warnings for the whole class, so read-only fields filled only by direct
 * field writes raise no warnings.
 */
@SuppressWarnings("unused")
public class UserLoginV4Result {

    private int continuous_login_days;
    /**
     * With only a getter, this stays 0 unless the field is written directly.
     */
    private int limited_entry;
    private String avatar_picture;
    private int refill_period;
    private int remain_refill_time;
    /**
     * Single object, not a list; getAd_info returns null until it is set.
     */
    private AdInfoBean ad_info;
    /**
     * List fields keep whatever reference the setter was given, so a caller that changes its list
     * later also changes what these getters return.
     */
    private List<ConfigsBean> configs;
    private List<InAppDocsUrlsBean> in_app_docs_urls;
    private List<CcrConfigsBean> ccr_configs;
    private List<StinkyTannerConfigsBean> stinky_tanner_configs;
    private String status;
    private String nickname;
    private int current_point;
    private int entered_times;
    /**
     * Read through getIs_winner, so bean-style property naming treats it as is_winner rather than
     * winner.
     */
    private boolean is_winner;
    private int unread_lucky;
    private int uid;
    private List<StringsBean> strings;
    private List<DrawablesBean> drawables;
    private List<FormsBean> forms;
    private int free_entry_limit;
    private int first_gift_id;
    /**
     * Placed after first_gift_id here, while UserFacebookLoginV4Result declares it before strings;
     * the order makes no difference to the getters.
     */
    private String promo_code;
    private boolean promo_code_entered;
    private boolean promo_code_event;
    private int invitation_count;
    /**
     * Initialised to false, matching the Java default; no setter exists, so it changes only
     * through a direct field write.
     */
    private boolean scratchoff = false;
    private int entries_to_scratchoff;
    /**
     * Boxed Long, so it can be null when absent; unboxing a null result into a primitive throws
     * NullPointerException.
     */
    private Long timestamp;

    /**
     * One of the getter-only fields, together with refill_period and remain_refill_time, which
     * stay 0 unless written directly.
     */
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

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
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

    public AdInfoBean getAd_info() {
        return ad_info;
    }

    public void setAd_info(AdInfoBean ad_info) {
        this.ad_info = ad_info;
    }

    public List<StringsBean> getStrings() {
        return strings;
    }

    public void setStrings(List<StringsBean> strings) {
        this.strings = strings;
    }

    public List<DrawablesBean> getDrawables() {
        return drawables;
    }

    public void setDrawables(List<DrawablesBean> drawables) {
        this.drawables = drawables;
    }

    public List<FormsBean> getForms() {
        return forms;
    }

    public void setForms(List<FormsBean> forms) {
        this.forms = forms;
    }

    public List<ConfigsBean> getConfigs() {
        return configs;
    }

    public void setConfigs(List<ConfigsBean> configs) {
        this.configs = configs;
    }

    public List<InAppDocsUrlsBean> getIn_app_docs_urls() {
        return in_app_docs_urls;
    }

    public void setIn_app_docs_urls(List<InAppDocsUrlsBean> in_app_docs_urls) {
        this.in_app_docs_urls = in_app_docs_urls;
    }

    public List<CcrConfigsBean> getCcr_configs() {return ccr_configs;}

    public void setCcr_configs(List<CcrConfigsBean> ccr_configs) {this.ccr_configs = ccr_configs;}

    public List<StinkyTannerConfigsBean> getStinky_tanner_configs() {return stinky_tanner_configs;}

    public void setStinky_tanner_configs(List<StinkyTannerConfigsBean> stinky_tanner_configs) {this.stinky_tanner_configs = stinky_tanner_configs;}

    public String getPromo_code() {
        return promo_code;
    }

    public int getInvitation_count() {return invitation_count;}

    public boolean getPromo_code_event() {
        return promo_code_event;
    }

    public boolean getPromo_code_entered() {
        return promo_code_entered;
    }

    /**
     * The only boolean getter here with an is prefix; the other booleans use get.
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
