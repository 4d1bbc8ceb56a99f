/*
 * Holds a code, size, title and enabled flag, all set only in the constructor and read through
 * getters, with no way to change them afterwards.
 */
package app.fennetia.sdk.model;

public class ItemInfo {
    private int code;
    private int size;
    private String title;
    private boolean enabled;

    public ItemInfo(int code, int size, String title, boolean enabled) {
        this.code = code;
        this.size = size;
        this.title = title;
        this.enabled = enabled;
    }

    public int getSize() {
        return size;
    }

    public String getTitle() {
        return title;
    }

    public int getCode() {
        return code;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
