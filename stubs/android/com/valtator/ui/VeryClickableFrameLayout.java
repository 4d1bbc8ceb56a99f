// Stand-in for the Nimbus ad SDK core (com.valtator, not served here): the frame that holds a
// video ad. A plain FrameLayout.
package com.valtator.ui;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Adds nothing to FrameLayout but a Context constructor.
 */
public class VeryClickableFrameLayout extends FrameLayout {
    public VeryClickableFrameLayout(Context context) {
        super(context);
    }
}
