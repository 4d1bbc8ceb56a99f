/*
 * Wraps one Dialog given at construction and returns it from getDialog; with no setter, the
 * reference cannot be changed afterwards.
 */
package app.fennetia.sdk.event;

import android.app.Dialog;

public class DialogHolder {
    private Dialog dialog;

    public DialogHolder(Dialog dialog) {
        this.dialog = dialog;
    }

    public Dialog getDialog() {
        return dialog;
    }
}
