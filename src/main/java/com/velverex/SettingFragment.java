/*
 * Runs a two-pane settings screen inside a ViewFlipper: child 0 shows the navigation menu and
 * child 1 the selected detail. Tapping an item with no fragment class name runs a command, and
 * only logout is acted on, through the host's listener. Any other item is instantiated by class
 * name and shown in the detail pane, and its background fades to a highlight. showMenu slides back
 * to the menu and fades the highlight out; run calls it with animation. onActivityCreated must set
 * rootview before setupMenu reads it.
 */
package com.velverex;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ViewFlipper;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.com.database_test_room.Task;
import com.velvador.setting.R;
import com.velverex.navigation.SettingItem;
import com.velverex.navigation.SettingsNavigationFragment;

public class SettingFragment extends Fragment implements View.OnClickListener, Task {



    View rootview;
    Activity activity;
    /**
     * Last tapped menu item; showMenu fades its background back to white when returning to the
     * menu.
     */
    View pre_selected_item=null;
    /**
     * Null when the hosting activity does not implement the listener; logout taps are then
     * ignored.
     */
    SettingFragmentListener mSettingFragmentInterface;

    public interface SettingFragmentListener {
        void onLogout();
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() instanceof SettingFragmentListener)
            mSettingFragmentInterface = (SettingFragmentListener) getActivity();

    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_setting, container, false);
        return view;

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        rootview =getView();
        activity=getActivity();

        // Runs once getView is non-null, which setupMenu relies on to find the flipper.
        setupMenu();

    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Only logs when the fragment becomes visible.
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            Log.v("COMMUNITY", "isVisibleToUser");
        }
    }

    ViewFlipper ViewFlipper_setting;

    @Override
    public void onClick(View v) {

    }
    public void setupMenu() {
        SettingsNavigationFragment detail;
        FragmentTransaction trans;
        ViewFlipper_setting=(ViewFlipper)rootview.findViewById(R.id.ViewFlipper_setting);
        trans = getChildFragmentManager().beginTransaction();
        detail =  new SettingsNavigationFragment();
        trans.replace(R.id.container_menu_setting, detail, "result fragment");
        // commitAllowingStateLoss lets the menu be placed even if the fragment state was already
        // saved.
        trans.commitAllowingStateLoss();

        detail.setOnItemClickListener(new SettingsNavigationFragment.OnItemClickListener() {
            @Override
            public void onItemClick(View selectedItem, SettingItem item) {

                // items without a fragment are commands, only "logout" is handled
                if(item.getFragmentName()==null)
                {

                    // The title is lowercased first, so Logout or LOGOUT also match; any other
                    // command just reaches the return.
                    if(item.getTitle().toLowerCase().contentEquals("logout"))
                    {
                        if(mSettingFragmentInterface!=null)
                            mSettingFragmentInterface.onLogout();
                    }
                    return;
                }


                // Builds the detail fragment from its class name, passes the item's bundle as its
                // arguments, and tags it with the same name.
                Fragment frag = Fragment.instantiate(getContext(),
                        item.getFragmentName(),item.getBundle());
                showDetail(frag,""+item.getFragmentName());
                // Fades the tapped item to the selected gradient over 250 ms and remembers it so
                // showMenu can clear the highlight.
                setItemBackground(selectedItem,gradient_item_select,250);
                pre_selected_item=selectedItem;
            }
        });
        // Switches to the menu without animation; when child 0 is already displayed, as on a fresh
        // flipper, showMenu returns at once.
        showMenu(false);
    }
    /**
     * Replaces whatever fragment is in the detail container, then moves the flipper to child 1.
     * The detail slides in from the right by a full width while the menu slides left by a fifth,
     * both over 300 ms after a 100 ms delay. With a measured width of 1000 px, the detail enters
     * from 1000 and the menu ends at -200; a width of 0, before layout, means no movement.
     */
    public void showDetail(Fragment frag,String name)
    {
        FragmentTransaction trans = getChildFragmentManager().beginTransaction();
        trans.replace(R.id.container_detaile_setting, frag, name);
        trans.commit();



        Animation animInA = new TranslateAnimation(
                ViewFlipper_setting.getMeasuredWidth(),
                0,
                0,
                0);
        animInA.setDuration(300);
        animInA.setInterpolator(new DecelerateInterpolator());


        Animation animOutA = new TranslateAnimation(
                0,
                -ViewFlipper_setting.getMeasuredWidth()/5,
                0,
                0);
        animOutA.setDuration(300);
        animOutA.setInterpolator(new DecelerateInterpolator());
        animInA.setStartOffset(100);
        animOutA.setStartOffset(100);


        ViewFlipper_setting.setInAnimation(animInA);
        ViewFlipper_setting.setOutAnimation(animOutA);

        ViewFlipper_setting.setDisplayedChild(1);
    }
    /**
     * There are three cases. With no background, the drawable is set directly; if the background
     * is already that exact object, nothing happens. Otherwise a TransitionDrawable cross-fades
     * from the current background over time ms, and since it then stays the background, the next
     * call fades from it instead of matching.
     */
    void setItemBackground(View view,Drawable drawable,int time)
    {
        if(view.getBackground()==null)
        {
            view.setBackground(drawable);
            return;
        }
        if(view.getBackground()==drawable)
        {
            return;
        }

        Drawable [] t_gd=new Drawable[2];
        t_gd[0]=view.getBackground();
        t_gd[1]=drawable;
        TransitionDrawable ViewFlipper_settingTran= new TransitionDrawable(t_gd);
        view.setBackground(ViewFlipper_settingTran);
        ViewFlipper_settingTran.startTransition(time);
    }

    //gradient drawable with a set of two color objects:
    static final GradientDrawable gradient_item_unselect  = new GradientDrawable(
            GradientDrawable.Orientation.TL_BR,
            new int[] {Color.WHITE,Color.WHITE});

    /**
     * Both gradients are static, so one instance of each is shared by every item and every
     * instance of this fragment.
     */
    static final    GradientDrawable  gradient_item_select = new GradientDrawable  (
            GradientDrawable.Orientation.TL_BR,
            new int[] {     -1118482,-657931});

    /**
     * Does nothing while the menu is already showing, which also leaves any highlighted item as it
     * is. With showmenu true, the menu slides in from a fifth of the width on the left while the
     * detail slides out to the right over 350 ms. With false, both animations are cleared so the
     * switch is instant.
     */
    public void showMenu( Boolean showmenu)
    {
        if (ViewFlipper_setting.getDisplayedChild()==0) {
            return;

        }

        Animation animInA = new TranslateAnimation(
                -ViewFlipper_setting.getMeasuredWidth()/5,
                0,
                0,
                0);
        animInA.setDuration(350);
        animInA.setInterpolator(new DecelerateInterpolator());


        Animation animOutA = new TranslateAnimation(
                0,
                ViewFlipper_setting.getMeasuredWidth(),
                0,
                0);
        animOutA.setDuration(350);
        animOutA.setInterpolator(new DecelerateInterpolator());

        if(showmenu) {
            ViewFlipper_setting.setInAnimation(animInA);
            ViewFlipper_setting.setOutAnimation(animOutA);
            ViewFlipper_setting.setDisplayedChild(0);
        }
        else {
            ViewFlipper_setting.setInAnimation(null);
            ViewFlipper_setting.setOutAnimation(null);
            ViewFlipper_setting.setDisplayedChild(0);
        }
        if(pre_selected_item!=null)
        {
            setItemBackground(pre_selected_item,gradient_item_unselect,550);
        }

    }

    /**
     * Task entry point: returns to the menu with the slide animation.
     */
    @Override
    public void run() {
        showMenu( true);
    }
}
