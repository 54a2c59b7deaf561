package pager;

import androidx.viewpager2.widget.ViewPager2;

import app.ui.ThumbnailAdapter;

/**
 * A swipe to another image of the pager is reported to the thumbnail adapter's listener, the same
 * way a tap on a thumbnail is, so the highlighted thumbnail and the counter follow the pager.
 * kind is the caller's tag (2).
 */
public final class PageChangeDispatcher extends ViewPager2.OnPageChangeCallback {
    public final ThumbnailAdapter adapter;
    public final int kind;

    public PageChangeDispatcher(ThumbnailAdapter adapter, int kind) {
        this.adapter = adapter;
        this.kind = kind;
    }

    @Override
    public void onPageSelected(int position) {
        adapter.listener.onPageSelected(position);
    }
}
