/*
 * Sets per-item offsets for a RecyclerView from the item's adapter position alone. Items after
 * position 3 get a top gap of spacing, positions 2 and 3 each take half the spacing on the sides
 * that face each other, and position 1 gets no offsets.
 */
package app.fennetia.sdk.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class EdgeItemDecoration extends RecyclerView.ItemDecoration {
    private int spacing;
    private int edge;
    private boolean collapsed = false;

    public EdgeItemDecoration(int space, int edge) {
        this.spacing = space;
        this.edge = edge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int pos = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewAdapterPosition();
        // Bottom is cleared for every item; position 0 and below set only this side, leaving the
        // others as the rect held them.
        outRect.bottom = 0;
        if(pos > 3) {
            outRect.top = spacing;
            outRect.left = 0;
            outRect.right = 0;
            collapsed = false;
        } else {
            // With spacing 16, position 2 gets right 8 and position 3 gets left 8, adding up to a
            // 16-pixel gap where the two meet.
            if (pos == 2) {
                outRect.top = 0;
                outRect.left = 0;
                outRect.right = spacing / 2;
            }
            if (pos == 3) {
                outRect.top = 0;
                outRect.right = 0;
                outRect.left = spacing / 2;
            }
            if (pos == 1) {
                outRect.top = 0;
                outRect.right = 0;
                outRect.left = 0;
            }
        }
    }
}
