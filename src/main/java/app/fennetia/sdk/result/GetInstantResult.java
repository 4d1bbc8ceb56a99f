/*
 * Wraps a status string and one nested InstantGiftBean holding two strings. The outer instant_gift
 * field is public and must hold a non-null bean before getInstant_gift is called, which throws
 * otherwise; setInstant_gift rejects null.
 */
package app.fennetia.sdk.result;

import kotlin.jvm.internal.Intrinsics;

public final class GetInstantResult {
    private String status;

    public InstantGiftBean instant_gift;

    public final String getStatus() {
        return this.status;
    }

    public final void setStatus(String status) {
        this.status = status;
    }

    public final InstantGiftBean getInstant_gift() {
        InstantGiftBean instantGift = this.instant_gift;
        if(this.instant_gift == null) {
            Intrinsics.throwUninitializedPropertyAccessException("instant_gift");
        }

        return instantGift;
    }

    public final void setInstant_gift(InstantGiftBean instant_gift) {
        Intrinsics.checkParameterIsNotNull(instant_gift, "<set-?>");
        this.instant_gift = instant_gift;
    }

    /**
     * InstantGiftBean keeps expire_time as a plain String with no parsing, and neither of its
     * setters checks for null, so both getters can return null.
     */
    public static final class InstantGiftBean {
        private String expire_time;
        private String link;

        public final String getExpire_time() {
            return this.expire_time;
        }

        public final void setExpire_time(String expire_time) {
            this.expire_time = expire_time;
        }

        public final String getLink() {
            return this.link;
        }

        public final void setLink(String link) {
            this.link = link;
        }
    }
}
