package com.fenrator.android.wagon.common;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import app.dispatch.DispatchRunnable;
import app.ui.actions.ClickDispatcher2;

/**
 * Text that shows at most three lines, ending in an ellipsis when there is more. After each text
 * change the line count is checked once the view has a layout (DispatchRunnable kind 26), which
 * sets hasOverflow. A tap toggles expanded (ClickDispatcher2 kind 21).
 */
public class ExpandableTextView extends AppCompatTextView {
    /**
     * The state a new view starts in: collapsed.
     */
    public static final int DEFAULT_STATE = 0;
    public static final int COLLAPSED_LINES = 3;

    public boolean hasOverflow;
    public boolean expanded;

    public ExpandableTextView(Context context) {
        super(context);
        init();
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ExpandableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setMaxLines(COLLAPSED_LINES);
        setOnClickListener(new ClickDispatcher2(this, 21));
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        // The layout for the new text exists only after the next layout pass.
        post(new DispatchRunnable(this, 26));
    }
}
