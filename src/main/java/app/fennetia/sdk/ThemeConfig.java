/*
 * Holds the fixed values of one main page theme. The constructor sets them once, and afterwards
 * they are only read through getters, since the class has no setters.
 */
package app.fennetia.sdk;

/**
 * One main page theme: the four tab icons (home, lottery, winner, individual), the tab, selected
 * tab and action bar colours, the two home colours, a display name and the individual page cover.
 * Colours are ARGB ints and icons and cover are drawable ids.
 */
public class ThemeConfig {
    /**
     * Always four entries, one per tab, in the order of the constructor arguments.
     */
    private int[] tabIcons;
    private int tabColor;
    private int selectedTabColor;
    private int actionBarColor;
    private int homePrimaryColor;
    private int homeSecondaryColor;
    private String name;
    private int individualCover;

    /**
     * The four icon ids are packed into one array in the order given, so index 0 holds tabIcon1
     * and index 3 holds tabIcon4.
     */
    public ThemeConfig(int tabIcon1, int tabIcon2, int tabIcon3, int tabIcon4,
                       int tabColor, int selectedTabColor, int actionBarColor,
                       int homePrimaryColor, int homeSecondaryColor,
                       String name, int individualCover) {
        this.tabIcons = new int[]{tabIcon1, tabIcon2, tabIcon3, tabIcon4};
        this.tabColor = tabColor;
        this.selectedTabColor = selectedTabColor;
        this.actionBarColor = actionBarColor;
        this.homePrimaryColor = homePrimaryColor;
        this.homeSecondaryColor = homeSecondaryColor;
        this.name = name;
        this.individualCover = individualCover;
    }

    /**
     * Returns the stored array itself, not a copy. Writing into it changes this theme's icons for
     * every later reader.
     */
    public int[] getTabIcons() {
        return tabIcons;
    }

    public int getTabColor() {
        return tabColor;
    }

    public int getSelectedTabColor() {
        return selectedTabColor;
    }

    public int getActionBarColor() {
        return actionBarColor;
    }

    public int getHomePrimaryColor() {
        return homePrimaryColor;
    }

    public int getHomeSecondaryColor() {
        return homeSecondaryColor;
    }

    public String getName() {
        return name;
    }

    public int getIndividualCover() {
        return individualCover;
    }
}
