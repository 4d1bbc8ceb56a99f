/*
 * Holds a status, a nickname and two int codes, all set only by deserialization. gender and age
 * read as 0 when the response omits them, so 0 cannot tell an unset value from a real one.
 */
package app.fennetia.sdk.result;

/**
 * Response body of the get basic information call: the values the user set with the set basic
 * information call (nickname, gender, age), handed to the basic information dialog.
 */
public class UserGetBasicInformationResult {
    private String status;
    private String nickname;
    private int gender;
    private int age;

    public String getStatus() {
        return status;
    }

    public String getNickname() {
        return nickname;
    }

    public int getGender() {
        return gender;
    }

    public int getAge() {
        return age;
    }
}
