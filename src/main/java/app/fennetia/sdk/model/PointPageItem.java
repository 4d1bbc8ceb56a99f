/*
 * Holds one row of the point page; every field is set once in a constructor and is only read back
 * through getters.
 */
package app.fennetia.sdk.model;

/**
 * One row of the point page list (PointPageV4Fragment): an icon, a title and a button, with an
 * optional hint line under the title.
 */
public class PointPageItem {
    private int type;
    private int icon;
    private String title;
    private int buttonBackground;
    private String buttonText;
    /**
     * hasHint is stored separately from hint, and nothing here ties the two together, so a row can
     * carry hint text that is not shown or set the flag with empty text.
     */
    private boolean hasHint;
    private String hint;

    /**
     * Rows without hint text use this form; hint is set to an empty string rather than null, so
     * callers can read getHint without a null check even when hasHint is false.
     */
    public PointPageItem(int type, int icon, String title, int buttonBackground, String buttonText, boolean hasHint) {
        this(type, icon, title, buttonBackground, buttonText, hasHint, "");
    }

    public PointPageItem(int type, int icon, String title, int buttonBackground, String buttonText, boolean hasHint, String hint) {
        this.type = type;
        this.icon = icon;
        this.title = title;
        this.buttonBackground = buttonBackground;
        this.buttonText = buttonText;
        this.hasHint = hasHint;
        this.hint = hint;
    }

    public int getType() {
        return type;
    }

    public int getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public int getButtonBackground() {
        return buttonBackground;
    }

    public String getButtonText() {
        return buttonText;
    }

    public boolean hasHint() {
        return hasHint;
    }

    public String getHint() {
        return hint;
    }
}
