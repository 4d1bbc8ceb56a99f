/*
 * Maps a status and a list of per-placement entries, each pairing a placement name with a button
 * colour. No constructor or setter exists, so every value comes only from deserialization.
 */
package app.fennetia.sdk.result;

import java.util.List;

/**
 * Response body of the native ad settings call: one entry per native ad placement.
 */
public class GetNativeSettingResult {
    private String status;
    private List<ListBean> list;

    public String getStatus() {
        return status;
    }

    /**
     * Null when the response has no list key, so check it before iterating.
     */
    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private String name;
        /**
         * Colour of the call-to-action button, such as "#FF5722".
         */
        private String btn_color;

        public String getName() {
            return name;
        }

        public String getBtn_color() {
            return btn_color;
        }
    }
}
