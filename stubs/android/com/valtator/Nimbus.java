// Stand-in for the Nimbus ad SDK core (com.valtator, not served here): the renderer interface. No
// advertising id is known here, so get() returns null.
package com.valtator;

import android.view.ViewGroup;

import com.valtator.request.AdResponse;

public final class Nimbus {
    private Nimbus() {
    }

    public interface AdRenderer {
        void load(AdResponse response, ViewGroup container, AdLoadCallback callback);

        /** The advertising id given to ads (MRAID ifa); null when there is none. */
        static String get() {
            return null;
        }
    }
}
