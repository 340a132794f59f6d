package com.github.florent37.expansionpanel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the expansionpanel library (not served by any registry): a vertical layout that is
 * shown when expanded and hidden when collapsed, and tells its listeners. Only the members the
 * expansion panel block and its layout use.
 */
public class ExpansionLayout extends LinearLayout {

    public interface Listener {
        void onExpansionChanged(ExpansionLayout expansionLayout, boolean expanded);
    }

    private final List<Listener> listeners = new ArrayList<>();
    private boolean expanded;

    public ExpansionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setVisibility(GONE);
    }

    public void addListener(Listener listener) {
        if (listener != null) listeners.add(listener);
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void expand(boolean animated) {
        setExpanded(true);
    }

    public void collapse(boolean animated) {
        setExpanded(false);
    }

    public void toggle(boolean animated) {
        setExpanded(!expanded);
    }

    private void setExpanded(boolean expanded) {
        if (this.expanded == expanded) return;
        this.expanded = expanded;
        setVisibility(expanded ? View.VISIBLE : View.GONE);
        for (Listener l : listeners) l.onExpansionChanged(this, expanded);
    }
}
