/*
 * Shows the frame templates a user can pick, as a full-screen dialog holding a RecyclerView grid.
 * populateFrames builds six FrameItem entries, each with preview art and a FrameProperties of a
 * fixed type and a 600 by 800 dp size. A tap travels from FrameItemViewHolder to the adapter's
 * listener and then to onFrameSelected. That method dismisses the dialog before it hands the item
 * to the listener given to newInstance.
 */
package com.nio.core.frontpanel.mega.frames.collection;

import android.app.Dialog;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.nio.core.frontpanel.mega.frames.model.FrameProperties;
import com.nio.core.ui.ScreenSizeUtils;

import java.util.ArrayList;
import java.util.List;

import nio.core_nio.R;

public class FrameCollectionDialog extends DialogFragment {
    private FrameItemClickListener frameItemClickListener;

    public FrameCollectionDialog() {
        // Applies the no-frame style in the constructor, and again in onCreate.
        setStyle(STYLE_NO_FRAME, R.style.Frame_collection_style);
    }

    /**
     * Keeps the listener in a field, not in the arguments bundle. If the system recreates the
     * fragment through the no-argument constructor, the field is null, and onFrameSelected then
     * only dismisses the dialog.
     */
    public static FrameCollectionDialog newInstance(FrameItemClickListener frameItemClickListener) {
        Bundle args = new Bundle();

        FrameCollectionDialog fragment = new FrameCollectionDialog();
        fragment.setArguments(args);
        fragment.setFrameItemClickListener(frameItemClickListener);
        return fragment;
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Builds the dialog around its own inflated copy of the collection layout. onCreateView
        // inflates a second copy, and populateFrames fills that one in onActivityCreated.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();

        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        View v_view = inflater.inflate(R.layout.frame_collection_fragment, null, false);

        populateFrames(v_view);

        builder.setView(v_view);
        AlertDialog v_result = builder.create();
        // Keeps the soft keyboard hidden while the dialog is open.
        v_result.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        v_result.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return v_result;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.Frame_collection_style);
    }

    @Override
    public void onStart() {
        // getDialog is null when the fragment is not shown as a dialog, so the window is only
        // stretched to full width and height when a dialog exists.
        super.onStart();
        Dialog v_dialog = getDialog();
        if (v_dialog != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            v_dialog.getWindow().setLayout(width, height);
        }
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.frame_collection_fragment, container, false);

        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        populateFrames(getView());

    }

    private void populateFrames(View view) {
        /*页面构造集合*/
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        // Each type below matches a case in FrameFactory: 1, 2, 20, 30, 31 and 32. The sizes are
        // converted from dp, so at density 2.0 every entry starts at 1200 by 1600 px.
        List<FrameItem> itemList = new ArrayList<>();

        itemList.add(new FrameItem(getString(R.string.Frame_Name_3Sections), R.drawable.frame_vector_preview_3section, new FrameProperties(1,dpToPx( 600), dpToPx(800))));
        itemList.add(new FrameItem(getString(R.string.Frame_Name_Simple), R.drawable.frame_vector_preview_simple, new FrameProperties(2,dpToPx( 600), dpToPx(800))));
        itemList.add(new FrameItem(getString(R.string.Frame_Name_Coordinator), R.drawable.frame_vector_preview_cordinator, new FrameProperties(20,dpToPx( 600), dpToPx(800))));
        itemList.add(new FrameItem(getString(R.string.Frame_Name_LeftNavigation), R.drawable.frame_vector_preview_navigation_left, new FrameProperties(30,dpToPx( 600), dpToPx(800))));
        itemList.add(new FrameItem(getString(R.string.Frame_Name_RightNavigation), R.drawable.frame_vector_preview_navigation_right,new FrameProperties(31,dpToPx( 600), dpToPx(800))));
        itemList.add(new FrameItem(getString(R.string.Frame_Name_LeftRightNavigation), R.drawable.frame_vector_preview_navigation_leftright,new FrameProperties(32,dpToPx( 600), dpToPx(800))));

        recyclerView.setHasFixedSize(true);
        // The column count comes from ScreenSizeUtils.pickByScreenSize, which is given 1 and 3.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(ScreenSizeUtils.pickByScreenSize(getActivity(),1,3), StaggeredGridLayoutManager.VERTICAL));
        // Routes the adapter's clicks through onFrameSelected, not straight to the outer listener,
        // so the dialog is dismissed first.
        recyclerView.setAdapter(new FrameItemAdapter(getActivity(), itemList, new FrameItemClickListener(){
            @Override
            public void onClick(FrameItem item) {
                FrameCollectionDialog.this.onFrameSelected(item);
            }
        }));


        CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout) view.findViewById(R.id.toolbar_layout);
        // The title is set only when the inflated layout has a collapsing toolbar.
        if (collapsingToolbarLayout != null)
            collapsingToolbarLayout.setTitle((getString(R.string.FrameCollection_Title)));


    }

    private void onFrameSelected(FrameItem frameItem) {
        // Ignores a tap once the dialog is no longer showing, such as a second tap during
        // dismissal, so the listener fires at most once per showing.
        if (!getDialog().isShowing()) {
            return;
        }

        this.getDialog().dismiss();
        if (frameItemClickListener != null) {
            frameItemClickListener.onClick(frameItem);
        }
    }

    private void setFrameItemClickListener(FrameItemClickListener frameItemClickListener) {
        this.frameItemClickListener = frameItemClickListener;
    }

    /**
     * Converts with the current display density and truncates toward zero. For example, 600 dp at
     * density 1.75 gives 1050.0, which becomes 1050.
     */
    public int dpToPx(float dp) {
        int pixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getContext().getResources().getDisplayMetrics());
        return pixels;
    }

}
