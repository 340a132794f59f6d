/*
 * Draws one node as a circle tile and opens its detail dialog on tap. bind stores the node as the
 * item view's tag, styles the circle, loads a category icon with Picasso, adds an optional
 * FontAwesome glyph and sets the title text and size. onClick reads the tag back, fetches the node
 * again through NodeRepository.getNode and shows a NodeDialogFragment under the tag "dialog". That
 * dialog targets the parent fragment with request code 2, which NodesFragment.onActivityResult
 * checks for.
 */
package com.com.database_test_room.activitis.node;

import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.Observer;

import com.DORRARO.NodeRepository;
import com.DORRARO.nodes.DBNode;
import com.com.database_test_room.R;
import com.com.database_test_room.activitis.node.permission.NodeDialogFragment;
import com.mikepenz.fontawesome_typeface_library.FontAwesome;
import com.nio.core.backpanel.blocks.view.CircleView;
import com.nio.core.ui.font.TypefaceProvider;
import com.nio.xcore.material.COLOR;
import com.squareup.picasso.Picasso;
import com.ui.channel.ChannelIcons;

import java.lang.ref.WeakReference;

public class NodeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    /**
     * Tile width in dp. The FontAwesome glyph is sized to half of it, and integer division makes
     * 126 / 2 = 63 dp.
     */
    public static int WIDTH_VIEW_CHANNEL_DP = 126;
    public CircleView circleview;
    public ImageView imageView_icon;
    public ImageView imageView_handler;
    Fragment fragmentParent;
    View itemView;
    public TextView mTextViewUserCount;

    public NodeViewHolder(View itemView, Fragment fragmentParent) {
        super(itemView);
        this.fragmentParent = fragmentParent;
        this.itemView = itemView;
        mTextViewUserCount = (TextView) itemView.findViewById(R.id.mTextViewUserCount);
        circleview = (CircleView) itemView.findViewById(R.id.circleview);
        imageView_icon = (ImageView) itemView.findViewById(R.id.imageView_icon);
        imageView_handler = (ImageView) itemView.findViewById(R.id.imageView_handler);
        // The holder itself is the click listener. onClick takes its data from the tag set in
        // bind, so a click before any bind finds no tag and does nothing.
        itemView.setOnClickListener(this);
    }

    public void bind(DBNode node) {
        // onClick reads this tag, so the tag must be refreshed on every bind, because holders are
        // recycled across positions.
        itemView.setTag(node);
        final WeakReference<NodeViewHolder> weakitemView = new WeakReference<>(this);


        circleview.setBackgroundColor(Color.BLACK);
        int stroke_color = COLOR.darker(Color.BLACK,0.9f) ;
        circleview.setStrokeColor(stroke_color);
        circleview.setShowTitle_In_Ring(true);

        Log.v("handler:", node.accessCategory + "");

        // The icon resource depends on both the access category and the prefix. fit() scales it to
        // the view's measured bounds, and centerInside keeps its aspect ratio.
        int icon_id = ChannelIcons.getChannelIcon(node.accessCategory, node.PREFIX);
        Picasso.get().load(icon_id).fit().centerInside().into(imageView_handler);

            // When Icon is null, or not a FontAwesome.Icon constant name (valueOf throws, and it
            // is caught), the image view is left empty.
            imageView_icon.setImageDrawable(null);
            if (node.Icon != null) {
                try {
                    // Built from the application context. It uses the node's own Color, and its
                    // size is WIDTH_VIEW_CHANNEL_DP / 2 dp.
                    com.mikepenz.iconics.IconicsDrawable iconDrawable = new com.mikepenz.iconics.IconicsDrawable(itemView.getContext().getApplicationContext()).icon
                            (FontAwesome.Icon.valueOf(node.Icon)).color(node.Color).
                            sizeDp(WIDTH_VIEW_CHANNEL_DP / 2);
                   imageView_icon.setImageDrawable(iconDrawable.getCurrent());
                } catch (Exception e) {
                    ;
                }
            }

        // The typeface is looked up per node name, so different names can render in different
        // fonts.
        Typeface tf = TypefaceProvider.getTypeface(itemView.getContext(), node.Name);
        circleview.set_typface(tf);

        // Names of 24 characters or fewer get title size 14, while 25 or more get 12. For example,
        // a 30-character name is drawn at 12.
        if (node.Name.length() < 25) {
           circleview.setTitleSize(14);
        } else {
            circleview.setTitleSize(12);
        }
        circleview.setTitleText_In_Ring(node.Name);
        circleview.setTitleText(node.PREFIX);





    }


    @Override
    public void onClick(View v) {
        // Ignores views whose tag is missing or is not a DBNode.
        if ((v.getTag() == null)||(!( v.getTag() instanceof  DBNode))) return;
        openNode((DBNode)v.getTag());
    }

    void openNode(DBNode  node) {
        // The node is loaded again from the repository instead of using the tag directly, so the
        // dialog shows the stored copy.
        NodeRepository.getNode(node).subscribe(new Observer<DBNode>() {
            @Override
            public void onSubscribe(io.reactivex.disposables.Disposable d) {

            }

            @Override
            public void onNext(DBNode node) {
                showNodeDialog(node);
            }

            private  void showNodeDialog(DBNode node) {
                // A null result from the repository shows no dialog.
                if (node == null) {
                    return;
                }
                // Any earlier fragment tagged "dialog" is removed in the same transaction that
                // shows the new one, so only one node dialog is ever open.
                FragmentTransaction fragmentTransaction = fragmentParent.getFragmentManager().beginTransaction();
                Fragment prev = fragmentParent.getFragmentManager().findFragmentByTag("dialog");
                if (prev != null) {
                    fragmentTransaction.remove(prev);
                }
                // Adding to the back stack lets Back dismiss the dialog and undo the removal of
                // the earlier one.
                fragmentTransaction.addToBackStack(null);

                // Create and show the dialog.
                DialogFragment newFragment = NodeDialogFragment.newInstance(node);
                // Request code 2 must match the value NodesFragment.onActivityResult tests, or
                // results from the dialog are ignored.
                newFragment.setTargetFragment(fragmentParent, 2);
                newFragment.show(fragmentTransaction, "dialog");
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

}
