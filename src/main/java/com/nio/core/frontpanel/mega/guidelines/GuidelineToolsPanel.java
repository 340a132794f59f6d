/*
 * Runs a tools panel for editing one guideline or barrier inside a ConstraintSection. The
 * constructor inflates a side layout holding a vertical seek bar and a top layout holding a
 * horizontal seek bar, each with a mode button, and builds a delete button in code. setLeft,
 * setTop and setTopLeft must each be called before setGuideline, setBarrier or reset, because
 * those methods show and hide the host frames. setGuideline files the guideline by orientation and
 * binds the matching seek bar, so that drags rewrite the guideline's layout params. The mode
 * buttons move a guideline between begin, end and percent positioning through a ConstraintSet, and
 * reset clears the selection and hides every frame.
 */
package com.nio.core.frontpanel.mega.guidelines;

import android.content.Context;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.constraintlayout.widget.Guideline;

import com.nio.core.frontpanel.mega.frames.FrameInterface;
import com.nio.core.frontpanel.mega.sections.ConstraintSection;
import com.nio.core.ui.verticalseekbar.VerticalSeekBar;

import nio.core_nio.R;

public class GuidelineToolsPanel implements View.OnClickListener, PanelLayouts {
    private Context context;
    /**
     * Used only in the constructor, to find a parent view group for inflation.
     */
    private FrameInterface mFrameInterface;
    /**
     * The three host frames stay null until their setters run, and every show or hide call goes
     * through their getters.
     */
    private FrameLayout left;
    private FrameLayout top;
    private FrameLayout top_left;

    private AppCompatImageButton imageButton_mode_guideline_horizontal;
    private VerticalSeekBar verticalSeekBar;
    private AppCompatImageButton button_guideline_delete;
    private SeekBar seekBar_horizontal;
    private AppCompatImageButton imageButton_mode_guideline_vertical;

    /**
     * Shared by the seek bar listeners, the mode-cycling methods and the delete click. Set by
     * setGuideline or setBarrier and cleared by reset.
     */
    private ConstraintSection constraintSection;
    /**
     * setGuideline nulls the other orientation's field, so at most one of these two is set after
     * it runs.
     */
    private Guideline guideline_horizontal;
    private Guideline guideline_vertical;
    private Barrier barrier;
    private View rootView_left;
    private View rootView_top;

    public GuidelineToolsPanel(Context context, FrameInterface mFrameInterface) {
        this.context = context;
        this.mFrameInterface = mFrameInterface;
        LayoutInflater inflater = LayoutInflater.from(context);
        ViewGroup viewGroup = null;
        // With no parent available, inflation gets a null root and the layout roots receive no
        // parent-derived layout params.
        if (mFrameInterface != null && mFrameInterface.getMotherParent() != null) {
            viewGroup = mFrameInterface.getMotherParent().getViewGroup();
        }
        // With attachToRoot false, inflate uses the parent only for layout params and returns the
        // new, unattached layout.
        rootView_left = inflater.inflate(R.layout.tools_side_vertical, viewGroup, false);
        rootView_top = inflater.inflate(R.layout.tools_side_horizontal, viewGroup, false);


        // The side layout carries the controls for horizontal guidelines, whose position runs
        // along the section's height.
        verticalSeekBar = rootView_left.findViewById(R.id.verticalSeekBar);
        imageButton_mode_guideline_horizontal = rootView_left.findViewById(R.id.imageButton_mode_guidline_horizontal);
        imageButton_mode_guideline_horizontal.setOnClickListener(this);

        // Built in code rather than inflated. setTopLeft places it alone in the top-left frame.
        button_guideline_delete = new AppCompatImageButton(context);
        button_guideline_delete.setImageResource(R.drawable.ic_delete_forever_black_24dp);
        button_guideline_delete.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        button_guideline_delete.setColorFilter(0xFFDD191D);


        button_guideline_delete.setBackgroundResource(R.drawable.button_style_masterlayouttools);
        // For example, at a display density of 2.0 this gives 8 px of padding on each side.
        int p = dpToPixels(4);
        button_guideline_delete.setPadding(p, p, p, p);
        button_guideline_delete.setOnClickListener(this);

        seekBar_horizontal = rootView_top.findViewById(R.id.seekBar_horizontal);
        imageButton_mode_guideline_vertical = rootView_top.findViewById(R.id.imageButton_mode_guidline_vertical);
        imageButton_mode_guideline_vertical.setOnClickListener(this);
    }

    @Override
    public FrameLayout getLeft() {
        return left;
    }

    @Override
    public void setLeft(FrameLayout left) {
        this.left = left;
        // Clearing the frame first keeps repeated calls from stacking copies. If rootView_left
        // still sits in a different frame, addView throws IllegalStateException.
        left.removeAllViews();
        left.addView(rootView_left);
        // Stays hidden until setGuideline selects a horizontal guideline.
        left.setVisibility(View.GONE);
    }

    @Override
    public FrameLayout getTop() {
        return top;
    }

    @Override
    public void setTop(FrameLayout top) {
        this.top = top;
        top.removeAllViews();
        top.addView(rootView_top);
        top.setVisibility(View.GONE);
    }

    @Override
    public FrameLayout getTopLeft() {
        return top_left;
    }

    @Override
    public void setTopLeft(FrameLayout topLeft) {
        this.top_left = topLeft;
        topLeft.removeAllViews();
        topLeft.addView(button_guideline_delete);
        topLeft.setVisibility(View.GONE);
    }


    @Override
    public void onClick(View view) {
        // Views are matched by identity. After setGuideline at most one guideline field is set, so
        // resetDrawerSelection runs at most once per click. constraintSection is non-null whenever
        // a guideline or barrier was stored through setGuideline or setBarrier.
        if (view == button_guideline_delete) {
            if (guideline_horizontal != null) {
                constraintSection.resetDrawerSelection();
            }
            if (guideline_vertical != null) {
                constraintSection.resetDrawerSelection();
            }
            if (barrier != null) {
                constraintSection.updateDrawerState();
            }
        } else if (view == imageButton_mode_guideline_horizontal) {
            // Acts on the currently selected guideline, which setGuideline stored before making
            // this button's frame visible.
            cycleHorizontalMode(guideline_horizontal);
        } else if (view == imageButton_mode_guideline_vertical) {
            cycleVerticalMode(guideline_vertical);
        }
    }


    /**
     * A vertical guideline positions along the section's width, so the top horizontal seek bar
     * drives it. The bar starts at guidePercent × 100, so 0.4 becomes 40.
     */
    private void bindVerticalGuideline(final ConstraintSection constraintSection, ConstraintLayout.LayoutParams layoutParams, final Guideline guideline) {
        seekBar_horizontal.setProgress((int) (layoutParams.guidePercent * 100));
        // Each bind replaces the previous listener, so drags move only the guideline captured by
        // the latest bind.
        seekBar_horizontal.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Skips programmatic changes such as the setProgress call above, so syncing the
                // bar never writes back into the params.
                if (!fromUser) return;
                Log.v("onProgressChanged", "guidline= " + guideline + "    seekBar=" + progress);

                ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) guideline.getLayoutParams();


                float pCurrent = lp.guidePercent;
                float pLocal = progress / 100f;
                pCurrent = pLocal;
                // The mode is tested in the order begin, end, percent. With width 1000 and
                // progress 30, begin mode stores 300, end mode stores 1000 − 300 = 700, and
                // percent mode stores 0.3.
                if (lp.guideBegin >= 0) {
                    lp.guideBegin = (int) (constraintSection.getMeasuredWidth() * progress / 100f);
                } else if (lp.guideEnd >= 0) {
                    lp.guideEnd = constraintSection.getMeasuredWidth() - (int) (constraintSection.getMeasuredWidth() * progress / 100f);
                } else {
                    lp.guidePercent = pCurrent;
                }


                // The edited params are reassigned and a layout is requested so the section
                // repositions the guideline. refreshDrawer then lets the section redraw for the
                // new position.
                guideline.setLayoutParams(lp);
                guideline.requestLayout();
                constraintSection.refreshDrawer();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // The icon shows the current mode: a left arrow for begin, a right arrow for end, and the
        // percent icon otherwise. cycleVerticalMode sets the same icons.
        if (layoutParams.guideBegin >= 0) {
            imageButton_mode_guideline_vertical.setImageResource(R.drawable.ic_keyboard_arrow_left_black_24dp);
        } else if (layoutParams.guideEnd >= 0) {
            imageButton_mode_guideline_vertical.setImageResource(R.drawable.ic_keyboard_arrow_right_black_24dp);
        } else {
            imageButton_mode_guideline_vertical.setImageResource(R.drawable.ic_icon_percent);
        }


    }

    /**
     * The same as bindVerticalGuideline, but it uses the section's height and the side vertical
     * seek bar.
     */
    private void bindHorizontalGuideline(final ConstraintSection constraintSection, ConstraintLayout.LayoutParams lp, final Guideline guideline) {

        verticalSeekBar.setProgress((int) (lp.guidePercent * 100));
        verticalSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!fromUser) return;
                Log.v("onProgressChanged", "guidline= " + guideline + "    seekBar=" + progress);

                ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) guideline.getLayoutParams();
                // With height 800 and progress 25, begin mode stores 200, end mode stores 800 −
                // 200 = 600, and percent mode stores 0.25.
                if (lp.guideBegin >= 0) {
                    lp.guideBegin = (int) (constraintSection.getMeasuredHeight() * progress / 100f);
                } else if (lp.guideEnd >= 0) {
                    lp.guideEnd = constraintSection.getMeasuredHeight() - (int) (constraintSection.getMeasuredHeight() * progress / 100f);
                } else {
                    lp.guidePercent = progress / 100f;
                }

                guideline.setLayoutParams(lp);
                guideline.requestLayout();
                constraintSection.refreshDrawer();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Up arrow for begin, down arrow for end, and the percent icon otherwise, matching
        // cycleHorizontalMode.
        if (lp.guideBegin >= 0) {
            imageButton_mode_guideline_horizontal.setImageResource(R.drawable.ic_keyboard_arrow_up_black_24dp);
        } else if (lp.guideEnd >= 0) {
            imageButton_mode_guideline_horizontal.setImageResource(R.drawable.ic_keyboard_arrow_down_black_24dp);
        } else {
            imageButton_mode_guideline_horizontal.setImageResource(R.drawable.ic_icon_percent);
        }

    }

    // Switches the guideline from begin to end, end to percent, percent to begin positioning.
    private void cycleHorizontalMode(Guideline guideline) {
        // The set is cloned from the section so that applyTo keeps every other child's constraints
        // and changes only this guideline.
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) guideline.getLayoutParams();
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(constraintSection);
        // Each conversion uses the guideline's current Y so the line stays in place. With height
        // 800 and Y 200, begin becomes end 600, end becomes percent 0.25, and percent becomes
        // begin 200.
        if (lp.guideBegin >= 0) {
            constraintSet.setGuidelineEnd(guideline.getId(), (int) (constraintSection.getMeasuredHeight() - guideline.getY()));
            imageButton_mode_guideline_horizontal.setImageResource(R.drawable.ic_keyboard_arrow_down_black_24dp);

        } else if (lp.guideEnd >= 0) {
            constraintSet.setGuidelinePercent(guideline.getId(), guideline.getY() / (float) constraintSection.getMeasuredHeight());
            imageButton_mode_guideline_horizontal.setImageResource(R.drawable.ic_icon_percent);

        } else {
            constraintSet.setGuidelineBegin(guideline.getId(), (int) guideline.getY());
            imageButton_mode_guideline_horizontal.setImageResource(R.drawable.ic_keyboard_arrow_up_black_24dp);

        }
        constraintSet.applyTo(constraintSection);

    }


    /**
     * Mirrors cycleHorizontalMode using X and width. With width 1000 and X 300, begin becomes end
     * 700, end becomes percent 0.3, and percent becomes begin 300.
     */
    private void cycleVerticalMode(Guideline guideline) {
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) guideline.getLayoutParams();


        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(constraintSection);
        if (lp.guideBegin >= 0) {
            constraintSet.setGuidelineEnd(guideline.getId(), (int) (constraintSection.getMeasuredWidth() - guideline.getX()));
            imageButton_mode_guideline_vertical.setImageResource(R.drawable.ic_keyboard_arrow_right_black_24dp);

        } else if (lp.guideEnd >= 0) {
            constraintSet.setGuidelinePercent(guideline.getId(), guideline.getX() / (float) constraintSection.getMeasuredWidth());
            imageButton_mode_guideline_vertical.setImageResource(R.drawable.ic_icon_percent);

        } else {
            constraintSet.setGuidelineBegin(guideline.getId(), (int) guideline.getX());
            imageButton_mode_guideline_vertical.setImageResource(R.drawable.ic_keyboard_arrow_left_black_24dp);

        }
        constraintSet.applyTo(constraintSection);

    }


    /**
     * The fractional result is truncated by the cast, so 4 dp at density 1.5 gives 6 px and 3 dp
     * gives 4 px.
     */
    public int dpToPixels(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }


    /**
     * The host frames must already be set, since all three are hidden through their getters.
     * Removing both listeners stops later drags from moving a deselected guideline.
     */
    public void reset() {
        guideline_vertical = null;
        guideline_horizontal = null;
        constraintSection = null;
        barrier = null;
        getLeft().setVisibility(View.GONE);
        getTop().setVisibility(View.GONE);
        getTopLeft().setVisibility(View.GONE);
        seekBar_horizontal.setOnSeekBarChangeListener(null);
        verticalSeekBar.setOnSeekBarChangeListener(null);
    }

    /**
     * This only adds the barrier. Guideline fields and the left and top frames are left as they
     * are, and a null barrier changes no visibility.
     */
    public void setBarrier(ConstraintSection constraintSection, Barrier barrier) {
        this.constraintSection = constraintSection;
        this.barrier = barrier;
        if (barrier != null) {
            getTopLeft().setVisibility(View.VISIBLE);
        }
    }

    /**
     * The section is stored before the null check, but the reset that follows nulls it again.
     */
    public void setGuideline(ConstraintSection constraintSection, Guideline guideline) {
        this.constraintSection = constraintSection;
        if (guideline == null) {
            reset();
            return;
        }

        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) guideline.getLayoutParams();
        // If the orientation matches neither constant, no guideline is stored or bound, yet the
        // top-left frame is still shown below.
        if (lp.orientation == ConstraintLayout.LayoutParams.HORIZONTAL) {
            guideline_horizontal = guideline;
            bindHorizontalGuideline(constraintSection, lp, guideline);
            guideline_vertical = null;
            getTop().setVisibility(View.GONE);
            getLeft().setVisibility(View.VISIBLE);
        } else if (lp.orientation == ConstraintLayout.LayoutParams.VERTICAL) {
            guideline_vertical = guideline;
            bindVerticalGuideline(constraintSection, lp, guideline);
            guideline_horizontal = null;
            getLeft().setVisibility(View.GONE);
            getTop().setVisibility(View.VISIBLE);
        }
        // The delete button is shown for either orientation.
        getTopLeft().setVisibility(View.VISIBLE);
    }
}
