/*
 * Spaces RecyclerView items by adapter position only. The first three positions get no top offset
 * and later ones get spacing on top, while horizontally even positions take half the spacing on
 * the left and odd positions half on the right.
 */
package app.fennetia.sdk.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GridItemDecoration extends RecyclerView.ItemDecoration {
    private int spacing;
    private int edge;
    private boolean enabled = false;

    public GridItemDecoration(int spacing, int edge) {
        this.spacing = spacing;
        this.edge = edge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int pos = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewAdapterPosition();
        outRect.bottom = 0;
        // With spacing 10, position 4 gets top 10 and left 5, and position 5 gets top 10 and right
        // 5; position 2 gets only left 5.
        if(pos < 3) {
            outRect.top = 0;
        } else {
            outRect.top = spacing;
        }
        // Even and odd positions share the spacing between them
        if(pos % 2 == 0) {
            outRect.left = (spacing / 2);
            outRect.right = 0;
        } else {
            outRect.left = 0;
            outRect.right = (spacing / 2);
        }
    }
}
