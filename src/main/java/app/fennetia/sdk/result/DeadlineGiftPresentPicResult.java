package app.fennetia.sdk.result;

import android.graphics.Bitmap;

import kotlin.d.b.i;

/**
 * The string fields start as "", while the two public Bitmaps start null. Only the Bitmap getters
 * check for null.
 */
public final class DeadlineGiftPresentPicResult {
    public Bitmap mOpenPic;
    public Bitmap mOriginPic;

    private String pic_origin = "";
    private String pic_open = "";
    private String description = "";
    private boolean isSaved;

    /**
     * The getter is named isSaved and the setter setSaved. The value is false until setSaved(true)
     * is called.
     */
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
        i.b(pic_origin, "<set-?>");
        this.pic_origin = pic_origin;
    }

    public final String getPic_open() {
        return this.pic_open;
    }

    public final void setPic_open(String pic_open) {
        i.b(pic_open, "<set-?>");
        this.pic_open = pic_open;
    }

    public final String getDescription() {
        return this.description;
    }

    public final void setDescription(String description) {
        i.b(description, "<set-?>");
        this.description = description;
    }

    /**
     * Returns the value read before the null check, so a direct write to the public field between
     * the read and the check is not reflected.
     */
    public final Bitmap getMOpenPic() {
        Bitmap openPic = this.mOpenPic;
        if(this.mOpenPic == null) {
            i.b("mOpenPic");
        }

        return openPic;
    }

    public final void setMOpenPic(Bitmap mOpenPic) {
        i.b(mOpenPic, "<set-?>");
        this.mOpenPic = mOpenPic;
    }

    public final Bitmap getMOriginPic() {
        Bitmap originPic = this.mOriginPic;
        if(this.mOriginPic == null) {
            i.b("mOriginPic");
        }

        return originPic;
    }

    public final void setMOriginPic(Bitmap mOriginPic) {
        i.b(mOriginPic, "<set-?>");
        this.mOriginPic = mOriginPic;
    }
}
