/*
 * Gives each item spacing pixels on its left, right and bottom, and on its top only in the first
 * row. As a result, the gap between two rows is spacing, not twice spacing.
 */
package shared.app.core.ui.screens.widgets.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The same space around the items of a list of spanCount columns.
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int spacing;
    private final int spanCount;

    public SpacingItemDecoration(int spacing, int spanCount) {
        this.spacing = spacing;
        this.spanCount = spanCount;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // A position below spanCount is in the first row. For example, with 3 columns, positions 0
        // to 2 get a top of spacing and position 3 gets 0, taking its gap from the row above.
        outRect.set(spacing, parent.getChildAdapterPosition(view) < spanCount ? spacing : 0, spacing, spacing);
    }
}
