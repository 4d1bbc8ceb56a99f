/*
 * Holds one result record as plain mutable state: a status string, int counters, three long
 * values, several boolean flags, a text string and one nested DeadlineGiftTicketBeanResult. Each
 * field has its own getter and setter, and no method touches more than one field, so calls can
 * come in any order. Only special_entry is checked for null: its setter rejects null, and its
 * getter throws while the field is still null. The other setters store whatever they receive, null
 * strings included.
 */
package app.fennetia.sdk.result;

import kotlin.jvm.internal.Intrinsics;

public final class DeadlineGiftParticipateResult {
    /**
     * status and did_you_know_text have no initializer and unchecked setters, so getStatus and
     * getDid_you_know_text return null until a value is stored, and a stored null is returned as
     * is.
     */
    private String status;
    /**
     * None of the numeric or boolean fields has an initializer, so on a new instance every int and
     * long getter returns 0 and every boolean getter returns false.
     */
    private int free_entry_limit;
    private int entered_times;
    /**
     * reset_timestamp, refill_period and remain_refill_time are long, unlike the int counters, so
     * they hold values above 2147483647 without overflow; an int argument passed to their setters
     * widens with no loss.
     */
    private long reset_timestamp;
    private int participate;
    private boolean low_show_rate;
    private boolean low_show_rate_reminder;
    private int num_lottery_tickets;
    private boolean did_you_know_available;
    private String did_you_know_text;
    private boolean did_you_know_is_question;
    private int ad_shown_times;
    private int entries_to_scratchoff;
    private int bonus_entries;
    private int limited_entry;
    private long refill_period;
    private long remain_refill_time;
    private boolean free_refill;

    /**
     * special_entry is public and starts null; assigning it directly skips the null check in
     * setSpecial_entry, and getSpecial_entry throws until a non-null value is in place by either
     * route.
     */
    public DeadlineGiftTicketBeanResult special_entry;

    public final String getStatus() {
        return this.status;
    }

    public final void setStatus(String status) {
        this.status = status;
    }

    public final int getFree_entry_limit() {
        return this.free_entry_limit;
    }

    public final void setFree_entry_limit(int free_entry_limit) {
        this.free_entry_limit = free_entry_limit;
    }

    public final int getEntered_times() {
        return this.entered_times;
    }

    public final void setEntered_times(int entered_times) {
        this.entered_times = entered_times;
    }

    public final long getReset_timestamp() {
        return this.reset_timestamp;
    }

    public final void setReset_timestamp(long reset_timestamp) {
        this.reset_timestamp = reset_timestamp;
    }

    public final int getParticipate() {
        return this.participate;
    }

    public final void setParticipate(int participate) {
        this.participate = participate;
    }

    public final boolean getLow_show_rate() {
        return this.low_show_rate;
    }

    public final void setLow_show_rate(boolean low_show_rate) {
        this.low_show_rate = low_show_rate;
    }

    public final boolean getLow_show_rate_reminder() {
        return this.low_show_rate_reminder;
    }

    public final void setLow_show_rate_reminder(boolean low_show_rate_reminder) {
        this.low_show_rate_reminder = low_show_rate_reminder;
    }

    public final DeadlineGiftTicketBeanResult getSpecial_entry() {
        // The field is read into a local first, and that local is what the method returns,
        // unless Intrinsics.throwUninitializedPropertyAccessException throws when the field is null.
        DeadlineGiftTicketBeanResult specialEntry = this.special_entry;
        if(this.special_entry == null) {
            Intrinsics.throwUninitializedPropertyAccessException("special_entry");
        }

        return specialEntry;
    }

    public final void setSpecial_entry(DeadlineGiftTicketBeanResult special_entry) {
        // The argument goes to Intrinsics.checkParameterIsNotNull with the marker "<set-?>" before the field is assigned. The
        // assignment runs only once that call returns.
        Intrinsics.checkParameterIsNotNull(special_entry, "<set-?>");
        this.special_entry = special_entry;
    }

    /**
     * Like the other int setters, this one stores the argument with no range check, so a negative
     * count is kept as given.
     */
    public final int getNum_lottery_tickets() {
        return this.num_lottery_tickets;
    }

    public final void setNum_lottery_tickets(int num_lottery_tickets) {
        this.num_lottery_tickets = num_lottery_tickets;
    }

    /**
     * did_you_know_available, did_you_know_text and did_you_know_is_question are independent
     * fields; nothing here keeps the flag and the text consistent, so a true flag can sit beside a
     * null text.
     */
    public final boolean getDid_you_know_available() {
        return this.did_you_know_available;
    }

    public final void setDid_you_know_available(boolean did_you_know_available) {
        this.did_you_know_available = did_you_know_available;
    }

    public final String getDid_you_know_text() {
        return this.did_you_know_text;
    }

    public final void setDid_you_know_text(String did_you_know_text) {
        this.did_you_know_text = did_you_know_text;
    }

    public final boolean getDid_you_know_is_question() {
        return this.did_you_know_is_question;
    }

    public final void setDid_you_know_is_question(boolean did_you_know_is_question) {
        this.did_you_know_is_question = did_you_know_is_question;
    }

    public final int getAd_shown_times() {
        return this.ad_shown_times;
    }

    public final void setAd_shown_times(int ad_shown_times) {
        this.ad_shown_times = ad_shown_times;
    }

    public final int getEntries_to_scratchoff() {
        return this.entries_to_scratchoff;
    }

    public final void setEntries_to_scratchoff(int entries_to_scratchoff) {
        this.entries_to_scratchoff = entries_to_scratchoff;
    }

    public final int getBonus_entries() {
        return this.bonus_entries;
    }

    public final void setBonus_entries(int bonus_entries) {
        this.bonus_entries = bonus_entries;
    }

    public final int getLimited_entry() {
        return this.limited_entry;
    }

    public final void setLimited_entry(int limited_entry) {
        this.limited_entry = limited_entry;
    }

    public final long getRefill_period() {
        return this.refill_period;
    }

    public final void setRefill_period(long refill_period) {
        this.refill_period = refill_period;
    }

    public final long getRemain_refill_time() {
        return this.remain_refill_time;
    }

    public final void setRemain_refill_time(long remain_refill_time) {
        this.remain_refill_time = remain_refill_time;
    }

    public final boolean getFree_refill() {
        return this.free_refill;
    }

    /**
     * Like every primitive setter in the class, this one only overwrites the field, so repeated
     * calls keep just the last value.
     */
    public final void setFree_refill(boolean free_refill) {
        this.free_refill = free_refill;
    }
}
