/*
 * Holds a gift list response as plain data. The outer object carries status, next and
 * enable_wish_form values and a list of GiftListBean entries, and each bean holds one gift's
 * fields. No accessor computes, checks or converts anything; each one returns or stores its field
 * as is.
 */
package app.fennetia.sdk.result;

import java.util.List;

public class GiftGetListResult {

    private String status;
    /**
     * Unset int fields stay 0, so a missing value cannot be told apart from an explicit 0.
     */
    private int next;
    private int enable_wish_form;
    /**
     * This is null until set, so callers must handle a null list as well as an empty one.
     */
    private List<GiftListBean> gift_list;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getNext() {
        return next;
    }

    public void setNext(int next) {
        this.next = next;
    }

    public int getEnable_wish_form() {
        return enable_wish_form;
    }

    public void setEnable_wish_form(int enable_wish_form) {
        this.enable_wish_form = enable_wish_form;
    }

    /**
     * Returns the stored list itself, so changes made through it are seen by this object.
     */
    public List<GiftListBean> getGift_list() {
        return gift_list;
    }

    public void setGift_list(List<GiftListBean> gift_list) {
        this.gift_list = gift_list;
    }

    /**
     * Describes one gift entry. Its status is an int, unlike the outer String status, so the two
     * are not interchangeable.
     */
    public static class GiftListBean {

        private int id;
        private int current_point;
        private String name;
        private String page_link;
        private int visibility;
        /**
         * The three time fields are kept as raw Strings, so any parsing or time-zone handling
         * falls to the caller.
         */
        private String opened_time;
        private String start_time;
        private String end_time;
        /**
         * main_picture and page_link are likewise raw Strings and stay null when unset.
         */
        private String main_picture;
        private String nickname;
        /**
         * required_point and current_point are independent ints; nothing here compares them or
         * keeps one within range of the other.
         */
        private int required_point;
        private int pending_count;
        private int status;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getRequired_point() {
            return required_point;
        }

        public void setRequired_point(int required_point) {
            this.required_point = required_point;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getOpened_time() {
            return opened_time;
        }

        public void setOpened_time(String opened_time) {
            this.opened_time = opened_time;
        }

        public String getStart_time() {
            return start_time;
        }

        public void setStart_time(String start_time) {
            this.start_time = start_time;
        }

        public String getPage_link() {
            return page_link;
        }

        public void setPage_link(String page_link) {
            this.page_link = page_link;
        }

        public int getVisibility() {
            return visibility;
        }

        public void setVisibility(int visibility) {
            this.visibility = visibility;
        }


        public int getId() { return id; }

        public void setId(int id) { this.id = id; }

        public String getEnd_time() {
            return end_time;
        }

        public void setEnd_time(String end_time) {
            this.end_time = end_time;
        }

        public String getMain_picture() {
            return main_picture;
        }

        public void setMain_picture(String main_picture) {
            this.main_picture = main_picture;
        }

        public String getNickname() { return nickname; }

        public void setNickname(String nickname) { this.nickname = nickname; }

        public int getCurrent_point() {
            return current_point;
        }

        public void setCurrent_point(int current_point) {
            this.current_point = current_point;
        }

        public int getPending_count() {
            return pending_count;
        }

        public void setPending_count(int pending_count) {
            this.pending_count = pending_count;
        }
    }
}
