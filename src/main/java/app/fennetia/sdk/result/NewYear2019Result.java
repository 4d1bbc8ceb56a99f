/*
 * Holds a single result of eight strings and one boolean, each behind its own getter and setter,
 * with no method reading or writing more than one field. extra_config_name and extra_config_val
 * are kept as separate fields, so nothing ties one to the other. Calls may come in any order.
 */
package app.fennetia.sdk.result;

import kotlin.jvm.internal.Intrinsics;

/**
 * Six strings start as "", and their setters null-check the argument (Intrinsics) before storing it.
 * status and reason start null and have unchecked setters.
 */
public final class NewYear2019Result {
    private String description = "";
    private String extra_config_name = "";
    private String extra_config_val = "";
    private String main_picture = "";
    private String name = "";
    private String restriction = "";
    /**
     * shipping_needed has no initializer and reads false until setShipping_needed runs.
     */
    private boolean shipping_needed;
    private String status;
    private String reason;
    public final String getDescription() {
        return this.description;
    }
    /**
     * Passing null here throws from checkParameterIsNotNull before the assignment, so description
     * keeps its previous value.
     */
    public final void setDescription(String description) {
        Intrinsics.checkParameterIsNotNull(description, "<set-?>");
        this.description = description;
    }
    public final String getExtra_config_name() {
        return this.extra_config_name;
    }
    public final void setExtra_config_name(String extra_config_name) {
        Intrinsics.checkParameterIsNotNull(extra_config_name, "<set-?>");
        this.extra_config_name = extra_config_name;
    }
    public final String getExtra_config_val() {
        return this.extra_config_val;
    }
    public final void setExtra_config_val(String extra_config_val) {
        Intrinsics.checkParameterIsNotNull(extra_config_val, "<set-?>");
        this.extra_config_val = extra_config_val;
    }
    public final String getMain_picture() {
        return this.main_picture;
    }
    public final void setMain_picture(String main_picture) {
        Intrinsics.checkParameterIsNotNull(main_picture, "<set-?>");
        this.main_picture = main_picture;
    }
    public final String getName() {
        return this.name;
    }
    public final void setName(String name) {
        Intrinsics.checkParameterIsNotNull(name, "<set-?>");
        this.name = name;
    }
    public final String getRestriction() {
        return this.restriction;
    }
    /**
     * restriction is stored as an opaque string; nothing here interprets or checks its content.
     */
    public final void setRestriction(String restriction) {
        Intrinsics.checkParameterIsNotNull(restriction, "<set-?>");
        this.restriction = restriction;
    }
    public final boolean getShipping_needed() {
        return this.shipping_needed;
    }
    public final void setShipping_needed(boolean shipping_needed) {
        this.shipping_needed = shipping_needed;
    }
    /**
     * A caller testing getStatus or getReason must allow for null, both on a new instance and
     * after an explicit setStatus(null) or setReason(null).
     */
    public final String getStatus() {
        return this.status;
    }
    public final void setStatus(String status) {
        this.status = status;
    }
    public final String getReason() {
        return this.reason;
    }
    public final void setReason(String reason) {
        this.reason = reason;
    }
}
