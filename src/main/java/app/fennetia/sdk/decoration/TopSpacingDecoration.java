/*
 * Gives RecyclerView items a top offset by adapter position: every side is zeroed first, then
 * positions 2 and above get topSpacing on top, so positions 0 and 1 have no offsets.
 */
package app.fennetia.sdk.decoration;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class TopSpacingDecoration extends RecyclerView.ItemDecoration {
    private int topSpacing;
    private int spacing;
    private Context context;
    private boolean enabled = false;

    public TopSpacingDecoration(Context c, int topSpacing, int space) {
        this.context = c;
        this.topSpacing = topSpacing;
        spacing = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // getViewAdapterPosition returns -1 for an item being removed, which falls below 2 and so
        // gets no offset.
        int pos = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewAdapterPosition();
        outRect.bottom = 0;
        outRect.left = 0;
        outRect.right = 0;
        outRect.top = 0;
        if(pos >= 2) {
            outRect.top = topSpacing;
        }
    }
}
