/*
 * A frame layout that inflates its own error panel, then either shows an error's code, title and
 * description or hides itself. Each constructor runs initViews, and setError relies on the child
 * views that initViews looks up.
 */
package com.nio.core.resolver;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.beardedhen.androidbootstrap.BootstrapLabel;
import com.beardedhen.androidbootstrap.BootstrapProgressBar;

import nio.core_nio.R;

public class AppletErrorResolver extends FrameLayout {

    ImageView imageView_icon;
    TextView textView_title;
    TextView textView_description;
    BootstrapProgressBar bootstrapProgressBar;
    Button button_resolve;
    BootstrapLabel error_label;

    public AppletErrorResolver(@NonNull Context context) {
        super(context);
        initViews();
    }

    public AppletErrorResolver(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public AppletErrorResolver(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Passing this with attachToRoot true adds the inflated layout as a child of this frame,
        // so the findViewById calls below find their views inside it.
        LayoutInflater.from(getContext()).inflate(R.layout.applet_error_resolver, this, true);
        imageView_icon = findViewById(R.id.imageView_icon);
        textView_title = findViewById(R.id.textView_title);
        textView_description = findViewById(R.id.textView_description);
        bootstrapProgressBar = findViewById(R.id.bootstrapProgressBar);
        button_resolve = findViewById(R.id.button_resolve);
        error_label = findViewById(R.id.error_label);
    }

    public void setError(int code, String Title, String description) {
        // Shows the panel and hides the resolve button and progress bar, so only the icon, the
        // texts and the code label stay visible.
        setVisibility(View.VISIBLE);
        button_resolve.setVisibility(View.GONE);
        bootstrapProgressBar.setVisibility(View.GONE);
        textView_title.setText(Title);
        textView_description.setText(description);
        // String.valueOf matters here, because setText given a bare int would look up a string
        // resource with that id instead of showing the number.
        error_label.setText(String.valueOf(code));

    }

    public void hide() {
        setVisibility(View.GONE);
    }

}
