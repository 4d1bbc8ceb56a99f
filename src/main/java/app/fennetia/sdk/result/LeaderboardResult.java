/*
 * Holds a ranked list result: a status string, an int remaining_time, a public list of
 * LeaderboardBean entries and four more single LeaderboardBean references. setLeaders rejects
 * null, and getLeaders throws while leaders is still null. The four single-entry fields are
 * private with unchecked setters, so their getters return null until set. Each LeaderboardBean
 * holds three public strings behind the same checked getter and setter pattern, plus two ints.
 */
package app.fennetia.sdk.result;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class LeaderboardResult {
    private String status;
    private int remaining_time;
    /**
     * leaders is the only public field of the outer class; assigning it directly bypasses the null
     * check in setLeaders.
     */
    public List<LeaderboardBean> leaders;
    /**
     * user, prev_user, post_user and last_user are separate references; nothing here links them to
     * entries in leaders, so the same bean may appear in both places or in neither.
     */
    private LeaderboardBean user;
    private LeaderboardBean prev_user;
    private LeaderboardBean post_user;
    private LeaderboardBean last_user;

    public final String getStatus() {
        return this.status;
    }

    public final void setStatus(String status) {
        this.status = status;
    }

    public final int getRemaining_time() {
        return this.remaining_time;
    }

    public final void setRemaining_time(int remaining_time) {
        this.remaining_time = remaining_time;
    }

    public final List<LeaderboardBean> getLeaders() {
        List<LeaderboardBean> leaderList = this.leaders;
        if(this.leaders == null) {
            Intrinsics.throwUninitializedPropertyAccessException("leaders");
        }

        return leaderList;
    }

    public final void setLeaders(List<LeaderboardBean> leaders) {
        Intrinsics.checkParameterIsNotNull(leaders, "<set-?>");
        this.leaders = leaders;
    }

    public final LeaderboardBean getUser() {
        return this.user;
    }

    public final void setUser(LeaderboardBean user) {
        this.user = user;
    }

    public final LeaderboardBean getPrev_user() {
        return this.prev_user;
    }

    public final void setPrev_user(LeaderboardBean prev_user) {
        this.prev_user = prev_user;
    }

    public final LeaderboardBean getPost_user() {
        return this.post_user;
    }

    public final void setPost_user(LeaderboardBean post_user) {
        this.post_user = post_user;
    }

    public final LeaderboardBean getLast_user() {
        return this.last_user;
    }

    public final void setLast_user(LeaderboardBean last_user) {
        this.last_user = last_user;
    }

    /**
     * On a new LeaderboardBean, getEntries and getRank return 0, while getUid, getNickname and
     * getLast_entered_time throw until their fields are set.
     */
    public static final class LeaderboardBean {
        public String uid;
        public String nickname;
        private int entries;
        /**
         * last_entered_time is kept as a String; no parsing or ordering of it happens here.
         */
        public String last_entered_time;
        private int rank;

        public final String getUid() {
            String userId = this.uid;
            if(this.uid == null) {
                Intrinsics.throwUninitializedPropertyAccessException("uid");
            }

            return userId;
        }

        public final void setUid(String uid) {
            Intrinsics.checkParameterIsNotNull(uid, "<set-?>");
            this.uid = uid;
        }

        public final String getNickname() {
            String userNickname = this.nickname;
            if(this.nickname == null) {
                Intrinsics.throwUninitializedPropertyAccessException("nickname");
            }

            return userNickname;
        }

        public final void setNickname(String nickname) {
            Intrinsics.checkParameterIsNotNull(nickname, "<set-?>");
            this.nickname = nickname;
        }

        public final int getEntries() {
            return this.entries;
        }

        public final void setEntries(int entries) {
            this.entries = entries;
        }

        public final String getLast_entered_time() {
            String lastEnteredTime = this.last_entered_time;
            if(this.last_entered_time == null) {
                Intrinsics.throwUninitializedPropertyAccessException("last_entered_time");
            }

            return lastEnteredTime;
        }

        public final void setLast_entered_time(String last_entered_time) {
            Intrinsics.checkParameterIsNotNull(last_entered_time, "<set-?>");
            this.last_entered_time = last_entered_time;
        }

        public final int getRank() {
            return this.rank;
        }

        /**
         * rank is stored as given, with no check against any position in the leaders list.
         */
        public final void setRank(int rank) {
            this.rank = rank;
        }
    }
}
