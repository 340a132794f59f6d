/*
 * Builds a breadcrumb row from a list of path segments inside a caller-supplied LinearLayout.
 * populateNavigation clears that layout, then adds one horizontal group per segment: a left cap
 * image, a center piece and a right cap. Drawables are chosen by position, giving a home icon
 * first, middle segments in one of three styles, and a bold final segment. Groups animate in with
 * start offsets of 0, 400 and 800 so the row appears in stages. The Activity supplies view
 * construction and resources, and the folder flag is instance state that carries over between
 * calls.
 */
package com.telnotia.lib_navigation;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class NavigationBar {
    /**
     * Set once a short middle segment appears; nothing in this class resets it, so later calls on
     * the same instance keep using the _y drawables for normal middle segments.
     */
    Boolean MODE_FOLDER = false;
    Activity activity;

    public NavigationBar(Activity a) {
        activity = a;
    }

    public void populateNavigation(ArrayList<String> nav, LinearLayout lineNav) {
        // Starts from an empty row so that repeated calls replace the previous path instead of
        // appending to it.
        lineNav.removeAllViewsInLayout();

        LinearLayout.LayoutParams imgParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The negative left margin makes each group after the first overlap its predecessor by 10
        // pixels so the caps join; the first group never gets these params.
        imgParam.setMargins(-10, 0, 0, 0);


        // An empty nav leaves the row empty; a single segment shows only the home group, and with
        // two segments the second is already the bold final group.
        for (int i = 0; i < nav.size(); i++) {
            LinearLayout sub_Nav = new LinearLayout(activity);
            sub_Nav.setOrientation(LinearLayout.HORIZONTAL);

            if (i == 0) {
                // The first segment's text is not shown; its group is just the caps around the
                // home icon.
                ImageView b1 = new ImageView(activity);
                b1.setImageDrawable(loadDrawable(R.drawable.bg_nav_1));
                sub_Nav.addView(b1);

                ImageView b2 = new ImageView(activity);
                b2.setImageDrawable(loadDrawable(R.drawable.nav_home_icon_32));
                b2.setBackgroundResource(R.drawable.bg_nav_2);
                b2.setPadding(10, 0, 10, 0);
                sub_Nav.addView(b2);

                ImageView b3 = new ImageView(activity);
                b3.setImageDrawable(loadDrawable(R.drawable.bg_nav_3));
                sub_Nav.addView(b3);
                lineNav.addView(sub_Nav);

                Animation anim = AnimationUtils.loadAnimation(activity.getBaseContext(), ui.uicore.R.anim.nav_anim_show);
                anim.setStartOffset(0);
                sub_Nav.startAnimation(anim);
            } else if (i > 0 && i != nav.size() - 1) {
                // A segment shorter than two characters switches this and all following middle segments to folder style
                if (nav.get(i).length() < 2) {
                    // Example: ["root","a","docs","end"] gives the home group, a _b group for "a",
                    // a _y group for "docs" instead of bg_nav_7/8/9, then the bold "end".
                    MODE_FOLDER = true;

                    ImageView b1 = new ImageView(activity);
                    b1.setImageDrawable(loadDrawable(R.drawable.bg_nav_1_b));
                    sub_Nav.addView(b1);
                    sub_Nav.setLayoutParams(imgParam);

                    TextView b2 = new TextView(activity);
                    b2.setText(nav.get(i));
                    b2.setBackgroundResource(R.drawable.bg_nav_2_b);
                    b2.setGravity(Gravity.CENTER);
                    b2.setTextColor(Color.WHITE);
                    sub_Nav.addView(b2);

                    ImageView b3 = new ImageView(activity);
                    b3.setImageDrawable(loadDrawable(R.drawable.bg_nav_3_b));
                    sub_Nav.addView(b3);

                    lineNav.addView(sub_Nav);

                    Animation anim = AnimationUtils.loadAnimation(activity.getBaseContext(), ui.uicore.R.anim.nav_anim_show);
                    anim.setStartOffset(400);
                    sub_Nav.startAnimation(anim);
                } else {
                    ImageView b1 = new ImageView(activity);
                    if (MODE_FOLDER)
                        b1.setImageDrawable(loadDrawable(R.drawable.bg_nav_1_y));
                    else
                        b1.setImageDrawable(loadDrawable(R.drawable.bg_nav_7));
                    sub_Nav.addView(b1);
                    sub_Nav.setLayoutParams(imgParam);

                    TextView b2 = new TextView(activity);
                    b2.setText(nav.get(i));
                    if (MODE_FOLDER)
                        b2.setBackgroundResource(R.drawable.bg_nav_2_y);
                    else
                        b2.setBackgroundResource(R.drawable.bg_nav_8);
                    b2.setGravity(Gravity.CENTER);
                    b2.setTextColor(Color.WHITE);
                    sub_Nav.addView(b2);

                    ImageView b3 = new ImageView(activity);
                    if (MODE_FOLDER)
                        b3.setImageDrawable(loadDrawable(R.drawable.bg_nav_3_y));
                    else
                        b3.setImageDrawable(loadDrawable(R.drawable.bg_nav_9));
                    sub_Nav.addView(b3);

                    lineNav.addView(sub_Nav);

                    Animation anim = AnimationUtils.loadAnimation(activity.getBaseContext(), ui.uicore.R.anim.nav_anim_show);
                    anim.setStartOffset(400);
                    sub_Nav.startAnimation(anim);
                }
            } else {
                // Reached only for the last index when it is not 0, so the final segment gets the
                // bg_nav_4/5/6 set, bold text and the longest delay.
                ImageView b1 = new ImageView(activity);
                b1.setImageDrawable(loadDrawable(R.drawable.bg_nav_4));
                sub_Nav.addView(b1);
                sub_Nav.setLayoutParams(imgParam);

                TextView b2 = new TextView(activity);
                b2.setText(nav.get(i));
                b2.setBackgroundResource(R.drawable.bg_nav_5);
                b2.setGravity(Gravity.CENTER);
                b2.setTextColor(Color.WHITE);
                b2.setTypeface(null, Typeface.BOLD);
                sub_Nav.addView(b2);

                ImageView b3 = new ImageView(activity);
                b3.setImageDrawable(loadDrawable(R.drawable.bg_nav_6));
                sub_Nav.addView(b3);

                lineNav.addView(sub_Nav);

                Animation anim = AnimationUtils.loadAnimation(activity.getBaseContext(), ui.uicore.R.anim.nav_anim_show);
                // Together with 400 for middle groups and 0 for the home group, this staggers the
                // entrance in list order.
                anim.setStartOffset(800);
                sub_Nav.startAnimation(anim);
            }
        }
    }

    /**
     * Loads a drawable from the activity's resources and, on API 19 and later where
     * setAutoMirrored exists, marks it to flip in right-to-left layouts; older versions leave it
     * unmirrored.
     */
    Drawable loadDrawable(int id) {
        Drawable dr = activity.getResources().getDrawable(id);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            dr.setAutoMirrored(true);
        return dr;
    }
}
