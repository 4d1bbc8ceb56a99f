/*
 * Read-only holder for the entry records answer: a status and one RecordsBean per gift the user
 * entered, with its id, name, picture, the user's entry count and the gift's state.
 */
package app.fennetia.sdk.result;

import java.util.List;

/**
 * Response body of the entry records call: the deadline gifts the user entered, with the number of
 * entries given to each.
 */
public class DeadlineGiftGetEntryRecordsResult {
    private String status;
    /**
     * Java leaves this field null when the key is absent, so check it before iterating.
     */
    private List<RecordsBean> records;

    public String getStatus() {
        return status;
    }

    public List<RecordsBean> getRecords() {
        return records;
    }

    /**
     * Has no setters, so every field is fixed once the body is read.
     */
    public static class RecordsBean {
        private int id;
        private String name;
        private String main_picture;
        private int count;
        /**
         * 1 open for entries, 2 ended, 3 opened (winners drawn).
         */
        private int status;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getMain_picture() {
            return main_picture;
        }

        public int getCount() {
            return count;
        }

        public int getStatus() {
            return status;
        }
    }
}
