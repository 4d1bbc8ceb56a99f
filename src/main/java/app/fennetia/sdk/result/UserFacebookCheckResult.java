/*
 * Maps the check response into a flag and an optional user bean. connected reads as false when it
 * is omitted, and user is null whenever the response leaves it out.
 */
package app.fennetia.sdk.result;

/**
 * Response body of the Facebook check call. connected tells whether the Facebook account is
 * already linked to a user; user describes that user and is read only when connected is true.
 */
public class UserFacebookCheckResult {
    private String status;
    private boolean connected;
    private UserBean user;

    public String getStatus() {
        return status;
    }

    public boolean isConnected() {
        return connected;
    }

    public UserBean getUser() {
        return user;
    }

    public static class UserBean {
        /**
         * An int, so a missing id reads as 0 rather than null.
         */
        private int id;
        private String nickname;
        /**
         * UTC time such as "2019-01-01T00:00:00Z".
         */
        private String registered_time;

        public int getId() {
            return id;
        }

        public String getNickname() {
            return nickname;
        }

        public String getRegistered_time() {
            return registered_time;
        }
    }
}
