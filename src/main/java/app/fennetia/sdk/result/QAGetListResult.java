/*
 * Maps a status and a list of question-answer pairs. Both strings of a pair come straight from the
 * response, and the list is null when the key is missing.
 */
package app.fennetia.sdk.result;

import java.util.List;

/**
 * Response body of the FAQ call: questions with their answers, shown as an expandable list.
 */
public class QAGetListResult {
    private String status;
    private List<ListBean> list;

    public String getStatus() {
        return status;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private String question;
        private String answer;

        public String getQuestion() {
            return question;
        }

        public String getAnswer() {
            return answer;
        }
    }
}
