/*
 * Carries one int fixed at construction, read back with getValue.
 */
package app.fennetia.sdk.event;

public class IntHolder {
    private int value;

    public IntHolder(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
