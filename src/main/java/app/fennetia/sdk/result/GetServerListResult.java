/*
 * Maps the server list JSON into a default country code, an announcement path and entries that
 * pair a country code with a base URL. Gson sets the fields, and the SerializedName annotation
 * maps the default key onto defaultX.
 */
package app.fennetia.sdk.result;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Response body of the server list JSON: one base URL per country code, the default country code
 * and the path of the announcement call.
 */
public class GetServerListResult {

    /**
     * "default" is a Java keyword, so the field takes another name and keeps the JSON key.
     */
    @SerializedName("default")
    private String defaultX;
    private String announcement_url;
    private List<ListBean> list;

    public String getDefaultX() {
        return defaultX;
    }

    public String getAnnouncement_url() {
        return announcement_url;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private String country_code;
        /**
         * Used as a Retrofit base URL, so it ends with "/".
         */
        private String base_url;

        /**
         * Key to match when choosing a base URL; null if the entry lacks it.
         */
        public String getCountry_code() {
            return country_code;
        }

        public String getBase_url() {
            return base_url;
        }
    }
}
