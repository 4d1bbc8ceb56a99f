/*
 * Holds the save outcome: the stored nickname and avatar, and an optional errors bean that reports
 * why a nickname was refused. Values come only from deserialization.
 */
package app.fennetia.sdk.result;

/**
 * Response body of the set basic information call. errors may be null; a non-null bad_nickname
 * means the nickname was refused.
 */
public class UserSetBasicInformationResult {
    private String status;
    private String nickname;
    private String avatar_picture;
    private ErrorsBean errors;

    public String getStatus() {
        return status;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar_picture() {
        return avatar_picture;
    }

    /**
     * Check for null before reading either error field.
     */
    public ErrorsBean getErrors() {
        return errors;
    }

    public static class ErrorsBean {
        private String bad_nickname;
        /**
         * Reads as false when the response omits it.
         */
        private boolean duplicated_nickname;

        public String getBad_nickname() {
            return bad_nickname;
        }

        public boolean isDuplicated_nickname() {
            return duplicated_nickname;
        }
    }
}
