/*
 * Pairs two Android Bitmap objects with three strings and a boolean flag. The strings start as ""
 * and their setters reject null, so their getters never return null. The bitmaps are public and
 * start null, and their getters throw until a non-null Bitmap is stored. isSaved starts false and
 * is read through isSaved() and written through setSaved.
 */
package app.fennetia.sdk.result;

import android.graphics.Bitmap;

import kotlin.jvm.internal.Intrinsics;

public final class DeadlineGiftPresentPicResult {
    /**
     * Both bitmap fields are public, so callers can assign them directly and skip the null check
     * in setMOpenPic and setMOriginPic.
     */
    public Bitmap mOpenPic;
    public Bitmap mOriginPic;

    private String pic_origin = "";
    private String pic_open = "";
    private String description = "";
    private boolean isSaved;

    public final boolean isSaved() {
        return this.isSaved;
    }

    public final void setSaved(boolean isSaved) {
        this.isSaved = isSaved;
    }

    public final String getPic_origin() {
        return this.pic_origin;
    }

    public final void setPic_origin(String pic_origin) {
        Intrinsics.checkParameterIsNotNull(pic_origin, "<set-?>");
        this.pic_origin = pic_origin;
    }

    public final String getPic_open() {
        return this.pic_open;
    }

    public final void setPic_open(String pic_open) {
        Intrinsics.checkParameterIsNotNull(pic_open, "<set-?>");
        this.pic_open = pic_open;
    }

    public final String getDescription() {
        return this.description;
    }

    public final void setDescription(String description) {
        Intrinsics.checkParameterIsNotNull(description, "<set-?>");
        this.description = description;
    }

    /**
     * getMOpenPic and getMOriginPic return the held Bitmap reference itself, so any change a
     * caller makes to that Bitmap also shows through this object.
     */
    public final Bitmap getMOpenPic() {
        Bitmap openPic = this.mOpenPic;
        if(this.mOpenPic == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mOpenPic");
        }

        return openPic;
    }

    public final void setMOpenPic(Bitmap mOpenPic) {
        Intrinsics.checkParameterIsNotNull(mOpenPic, "<set-?>");
        this.mOpenPic = mOpenPic;
    }

    public final Bitmap getMOriginPic() {
        Bitmap originPic = this.mOriginPic;
        if(this.mOriginPic == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mOriginPic");
        }

        return originPic;
    }

    public final void setMOriginPic(Bitmap mOriginPic) {
        Intrinsics.checkParameterIsNotNull(mOriginPic, "<set-?>");
        this.mOriginPic = mOriginPic;
    }
}
