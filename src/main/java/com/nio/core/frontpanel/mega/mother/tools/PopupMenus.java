/*
 * Shows anchored popup menus that forward the chosen item to a SectionToolsInterface as an integer
 * code. Each method inflates its menu resource, passes the popup to MotherPageTools.addMenuIcons,
 * installs a click listener and shows the popup. The barrier menu calls setGuidelineOffset, the
 * vertical chain menu calls distributeSections, and the horizontal chain menu calls
 * moveSelectionBy. Every click returns true, so it counts as handled even when the tools object is
 * null or the item matches no branch.
 */
package com.nio.core.frontpanel.mega.mother.tools;

import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.PopupMenu;

import com.nio.core.frontpanel.mega.sections.tools.SectionToolsInterface;
import com.nio.core.frontpanel.mega.tools.MotherPageTools;

import nio.core_nio.R;

public class PopupMenus {



    /**
     * Top, bottom, left and right map to 2, 3, 5 and 6, in that order.
     */
    public static void showBarrierMenu(SectionToolsInterface masterLayoutToolsInterface, View view) {
        PopupMenu popup = new PopupMenu(view.getContext(), view);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.barrier_popup, popup.getMenu());


        MotherPageTools.addMenuIcons(view.getContext(), popup);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {


                // The null check runs at click time. The anonymous listener captures the
                // parameter, which Java allows because the parameter is effectively final.
                if( masterLayoutToolsInterface==null)return true;

                if (item.getItemId() == R.id.item_barrier_top) {

                    masterLayoutToolsInterface.setGuidelineOffset(2);


                } else if (item.getItemId() == R.id.item_barrier_bottom) {
                    masterLayoutToolsInterface.setGuidelineOffset(3);


                } else if (item.getItemId() == R.id.item_barrier_left) {
                    masterLayoutToolsInterface.setGuidelineOffset(5);


                } else if (item.getItemId() == R.id.item_barrier_right) {
                    masterLayoutToolsInterface.setGuidelineOffset(6);


                }


                return true;
            }
        });
        popup.show();

    }


    /**
     * item_spreadchaine, item_spreadinsidechaine and item_chain_packed map to 0, 1 and 2.
     */
    public static void showChainVerticalMenu(SectionToolsInterface masterLayoutToolsInterface, View view) {
        PopupMenu popup = new PopupMenu(view.getContext(), view);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.chain_vertical_popup, popup.getMenu());


        MotherPageTools.addMenuIcons(view.getContext(), popup);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                if(masterLayoutToolsInterface ==null)return true;

                if (item.getItemId() == R.id.item_spreadchaine) {

                    masterLayoutToolsInterface.distributeSections(0);


                } else if (item.getItemId() == R.id.item_spreadinsidechaine) {
                    masterLayoutToolsInterface.distributeSections(1);


                } else if (item.getItemId() == R.id.item_chain_packed) {
                    masterLayoutToolsInterface.distributeSections(2);


                }


                return true;
            }
        });
        popup.show();

    }


    /**
     * Uses the same three item IDs as the vertical menu, but sends 0, 1 and 2 to moveSelectionBy
     * instead.
     */
    public static void showChainHorizontalMenu(SectionToolsInterface masterLayoutToolsInterface, View view) {
        PopupMenu popup = new PopupMenu(view.getContext(), view);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.chain_horizontal_popup, popup.getMenu());


        MotherPageTools.addMenuIcons(view.getContext(), popup);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {


                if( masterLayoutToolsInterface==null)return true;

                if (item.getItemId() == R.id.item_spreadchaine) {

                    masterLayoutToolsInterface.moveSelectionBy(0);


                } else if (item.getItemId() == R.id.item_spreadinsidechaine) {
                    masterLayoutToolsInterface.moveSelectionBy(1);


                } else if (item.getItemId() == R.id.item_chain_packed) {
                    masterLayoutToolsInterface.moveSelectionBy(2);


                }


                return true;
            }
        });
        popup.show();

    }
}
