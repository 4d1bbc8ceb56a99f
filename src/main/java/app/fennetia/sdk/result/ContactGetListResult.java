/*
 * Read-only holder for the contact list answer: a status and a list of ListBean rows, each holding
 * a question, its time and the reply.
 */
package app.fennetia.sdk.result;

import java.util.List;

/**
 * Response body of the contact list call: the questions the user sent and the staff replies.
 */
public class ContactGetListResult {
    private String status;
    /**
     * Java leaves this field null when the key is absent, so check it before iterating.
     */
    private List<ListBean> list;

    public String getStatus() {
        return status;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private String question;
        /**
         * time is kept as the raw string from the body and is not parsed here.
         */
        private String time;
        /**
         * "" until the staff replies.
         */
        private String reply;

        public String getQuestion() {
            return question;
        }

        public String getTime() {
            return time;
        }

        public String getReply() {
            return reply;
        }
    }
}
