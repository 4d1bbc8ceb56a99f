/*
 * Holds a result made of three strings, a boolean, a status string and one nested
 * DeadlineGiftTicketBeanResult. description, main_picture and name start as "" and their setters
 * reject null, so their getters never return null. status starts null and its setter stores
 * anything, null included. special_entry must be set before getSpecial_entry is called, since that
 * getter throws while the field is null.
 */
package app.fennetia.sdk.result;

import kotlin.jvm.internal.Intrinsics;

public final class DeadlineGiftReceivePresentResult {
    private String description = "";
    private String main_picture = "";
    private String name = "";
    /**
     * shipping_needed has no initializer, so it reads false on a new instance.
     */
    private boolean shipping_needed;
    private String status;

    /**
     * This field is public and initially null. Only setSpecial_entry and getSpecial_entry pass it
     * through the Intrinsics null checks, not direct reads or writes.
     */
    public DeadlineGiftTicketBeanResult special_entry;

    public final String getDescription() {
        return this.description;
    }

    public final void setDescription(String description) {
        Intrinsics.checkParameterIsNotNull(description, "<set-?>");
        this.description = description;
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

    public final boolean getShipping_needed() {
        return this.shipping_needed;
    }

    public final void setShipping_needed(boolean shipping_needed) {
        this.shipping_needed = shipping_needed;
    }

    public final String getStatus() {
        return this.status;
    }

    /**
     * Unlike the three string setters above, this one has no null check, so setStatus(null)
     * succeeds and getStatus then returns null.
     */
    public final void setStatus(String status) {
        this.status = status;
    }

    public final DeadlineGiftTicketBeanResult getSpecial_entry() {
        DeadlineGiftTicketBeanResult specialEntry = this.special_entry;
        if(this.special_entry == null) {
            Intrinsics.throwUninitializedPropertyAccessException("special_entry");
        }

        return specialEntry;
    }

    public final void setSpecial_entry(DeadlineGiftTicketBeanResult special_entry) {
        Intrinsics.checkParameterIsNotNull(special_entry, "<set-?>");
        this.special_entry = special_entry;
    }
}
