/*
 * Holds a result made of three int values and three nested references: a list of PresentPic
 * entries, a list of lottery entries and one DeadlineGiftTicketBeanResult. The nested lottery
 * class pairs a name string with a list of Integer ids, and PresentPic holds four strings. Each
 * reference-typed setter in the file rejects null through Intrinsics.checkParameterIsNotNull. Each
 * getter for a public reference field throws while that field is still null, so both lists and the
 * ticket must be set before their getters are called. The int fields need no setup and read as 0
 * until set.
 */
package app.fennetia.sdk.result;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class DeadlineGiftPresentInfoResult {
    /**
     * The three int fields are stored independently; no code here checks that lottery_point lies
     * between lottery_point_start and lottery_point_end, so start 10, end 5 and point 20 are all
     * kept as given.
     */
    private int lottery_point;
    private int lottery_point_end;
    private int lottery_point_start;

    /**
     * These three reference fields are public and start null, so direct assignment bypasses the
     * setters. Each getter throws (Intrinsics) with the field name when it finds null.
     */
    public List<DeadlineGiftPresentInfoResult.PresentPic> gift_box_config;
    public List<DeadlineGiftPresentInfoResult.lottery> lottery_tickets;
    public DeadlineGiftTicketBeanResult special_entry;

    public final int getLottery_point() {
        return this.lottery_point;
    }

    public final void setLottery_point(int lottery_point) {
        this.lottery_point = lottery_point;
    }

    public final int getLottery_point_end() {
        return this.lottery_point_end;
    }

    public final void setLottery_point_end(int lottery_point_end) {
        this.lottery_point_end = lottery_point_end;
    }

    public final int getLottery_point_start() {
        return this.lottery_point_start;
    }

    public final void setLottery_point_start(int lottery_point_start) {
        this.lottery_point_start = lottery_point_start;
    }

    /**
     * The field is copied to a local before the null test and the local is returned, so the caller
     * gets the list held at the moment of the read; the list reference itself is handed out, not a
     * copy.
     */
    public final List<DeadlineGiftPresentInfoResult.PresentPic> getGift_box_config() {
        List<DeadlineGiftPresentInfoResult.PresentPic> giftBoxConfig = this.gift_box_config;
        if(this.gift_box_config == null) {
            Intrinsics.throwUninitializedPropertyAccessException("gift_box_config");
        }

        return giftBoxConfig;
    }

    public final void setGift_box_config(List<DeadlineGiftPresentInfoResult.PresentPic> gift_box_config) {
        Intrinsics.checkParameterIsNotNull(gift_box_config, "<set-?>");
        this.gift_box_config = gift_box_config;
    }

    public final List<DeadlineGiftPresentInfoResult.lottery> getLottery_tickets() {
        List<DeadlineGiftPresentInfoResult.lottery> lotteryTickets = this.lottery_tickets;
        if(this.lottery_tickets == null) {
            Intrinsics.throwUninitializedPropertyAccessException("lottery_tickets");
        }

        return lotteryTickets;
    }

    public final void setLottery_tickets(List<DeadlineGiftPresentInfoResult.lottery> lottery_tickets) {
        Intrinsics.checkParameterIsNotNull(lottery_tickets, "<set-?>");
        this.lottery_tickets = lottery_tickets;
    }

    public final DeadlineGiftTicketBeanResult getSpecial_entry() {
        DeadlineGiftTicketBeanResult specialEntry = this.special_entry;
        if(this.special_entry == null) {
            Intrinsics.throwUninitializedPropertyAccessException("special_entry");
        }

        return specialEntry;
    }

    public final void setSpecial_entry(DeadlineGiftTicketBeanResult special_entry) {
        Intrinsics.checkParameterIsNotNull(special_entry, "<set-?>");
        this.special_entry = special_entry;
    }

    /**
     * lottery starts with config_name set to "" but lottery_ids null, so getConfig_name works on a
     * new instance while getLottery_ids throws until setLottery_ids or a direct assignment stores
     * a list.
     */
    public static final class lottery {
        private String config_name = "";
        /**
         * lottery_ids is public, so a direct assignment bypasses setLottery_ids and can store
         * null, which getLottery_ids then reports by throwing with the name lottery_ids.
         */
        public List<Integer> lottery_ids;

        public final String getConfig_name() {
            return this.config_name;
        }

        public final void setConfig_name(String config_name) {
            Intrinsics.checkParameterIsNotNull(config_name, "<set-?>");
            this.config_name = config_name;
        }

        public final List<Integer> getLottery_ids() {
            List<Integer> lotteryIds = this.lottery_ids;
            if(this.lottery_ids == null) {
                Intrinsics.throwUninitializedPropertyAccessException("lottery_ids");
            }

            return lotteryIds;
        }

        /**
         * The list reference is stored as passed; an empty list is accepted, and getLottery_ids
         * then returns that empty list rather than throwing.
         */
        public final void setLottery_ids(List<Integer> lottery_ids) {
            Intrinsics.checkParameterIsNotNull(lottery_ids, "<set-?>");
            this.lottery_ids = lottery_ids;
        }
    }

    /**
     * All four strings start as "", so the getters return "" rather than null before any setter
     * runs. Each setter null-checks its argument (Intrinsics) before storing it.
     */
    public static final class PresentPic {
        private String config_name = "";
        private String gift_box_pic = "";
        private String gift_open_pic = "";
        private String description = "";

        public final String getConfig_name() {
            return this.config_name;
        }

        public final void setConfig_name(String config_name) {
            Intrinsics.checkParameterIsNotNull(config_name, "<set-?>");
            this.config_name = config_name;
        }

        public final String getGift_box_pic() {
            return this.gift_box_pic;
        }

        public final void setGift_box_pic(String gift_box_pic) {
            Intrinsics.checkParameterIsNotNull(gift_box_pic, "<set-?>");
            this.gift_box_pic = gift_box_pic;
        }

        public final String getGift_open_pic() {
            return this.gift_open_pic;
        }

        public final void setGift_open_pic(String gift_open_pic) {
            Intrinsics.checkParameterIsNotNull(gift_open_pic, "<set-?>");
            this.gift_open_pic = gift_open_pic;
        }

        public final String getDescription() {
            return this.description;
        }

        public final void setDescription(String description) {
            Intrinsics.checkParameterIsNotNull(description, "<set-?>");
            this.description = description;
        }
    }
}
