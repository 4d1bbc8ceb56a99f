/*
 * Holds two strings, main_picture and name, that start as "" and whose setters reject null through
 * Intrinsics.checkParameterIsNotNull, so both getters always return a non-null string.
 */
package app.fennetia.sdk.result;

import kotlin.jvm.internal.Intrinsics;

public final class DeadlineGiftTicketBeanResult {
    private String main_picture = "";
    private String name = "";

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
}
