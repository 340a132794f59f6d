package com.yalantis.beamazingtoday.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.yalantis.beamazingtoday.listeners.BatListener;

/**
 * Stand-in for the BeAmazingToday to-do list library (not served by any registry): a field and an add button over the list. The typed text goes to the add-item listener.
 */
public class BatRecyclerView extends LinearLayout {

    private final RecyclerView recyclerView;
    private final EditText input;
    private BatListener addItemListener;

    public BatRecyclerView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        LinearLayout row = new LinearLayout(context);
        input = new EditText(context);
        input.setHint("Add item");
        input.setSingleLine(true);
        Button add = new Button(context);
        add.setText("+");
        row.addView(input, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        row.addView(add);
        addView(row);
        recyclerView = new RecyclerView(context);
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        add.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = input.getText().toString();
                if (TextUtils.isEmpty(text) || addItemListener == null) return;
                addItemListener.add(text);
                input.setText("");
            }
        });
    }

    public RecyclerView getView() {
        return recyclerView;
    }

    public void setAddItemListener(BatListener listener) {
        addItemListener = listener;
    }

    /** Leaves the add field: its text is dropped and it loses the focus. */
    public void revertAnimation() {
        input.setText("");
        input.clearFocus();
    }
}
