package com.github.florent37.expansionpanel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Stand-in for the expansionpanel library's header: a click toggles the ExpansionLayout that
 * follows the header in its parent, and the header's indicator view (its last child) turns with it.
 */
public class ExpansionHeader extends LinearLayout {

    public ExpansionHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ExpansionLayout layout = findLayout();
                if (layout == null) return;
                layout.toggle(true);
                if (getChildCount() > 0) getChildAt(getChildCount() - 1).setRotation(layout.isExpanded() ? 90 : 0);
            }
        });
    }

    private ExpansionLayout findLayout() {
        if (!(getParent() instanceof ViewGroup)) return null;
        ViewGroup parent = (ViewGroup) getParent();
        for (int i = parent.indexOfChild(this) + 1; i < parent.getChildCount(); i++) {
            if (parent.getChildAt(i) instanceof ExpansionLayout) return (ExpansionLayout) parent.getChildAt(i);
        }
        return null;
    }
}
