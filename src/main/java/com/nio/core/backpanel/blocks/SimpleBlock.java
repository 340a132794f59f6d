/*
 * Builds the back-panel view of a simple module as a tile of the width and height given at
 * construction, holding a title, an icon and one checkbox per connector. Unlike the port tile, it
 * never computes connector angles or coordinates; each connector only updates itself against the
 * new view. rotate swaps left and right connector sides and redraws the checkboxes. generateView
 * must run first so that mView exists.
 */
package com.nio.core.backpanel.blocks;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nio.core.backpanel.Schematic;
import com.nio.core.backpanel.blocks.connector.ConnectorCheckBoxes;
import com.nio.xcore.Module;
import com.nio.xcore.backpanel.view.BackPanelViewAbstract;
import com.nio.xcore.frontpanel.params.Rotation;
import com.nio.xcore.module.connector.Connector;
import com.nio.xcore.module.connector.ConnectorPosition;
import com.nio.xcore.module.connector.enums.Position;

import java.util.concurrent.LinkedBlockingQueue;

import nio.core_nio.R;

@Deprecated
public class SimpleBlock extends BackPanelViewAbstract {

    public SimpleBlock(Context context, Module module, String title, String description, Drawable icon, int width, int height, int rotation, LinkedBlockingQueue<Connector> connectorCheckBoxList) {
        super(context, module, title, description, icon, width, height, rotation, connectorCheckBoxList);
    }

    @Override
    public View generateView() {
        LayoutInflater inflater = LayoutInflater.from(context);
        mView = inflater.inflate(R.layout.lib_sheet_tile_plus_simple, null, false);

        //Layoutparam
        Schematic.LayoutParams lp = new Schematic.LayoutParams(width, height);

        // The outer view and the inner main_lay_tile container both get the same fixed width and
        // height.
        mView.setLayoutParams(lp);

        ViewGroup lmain = (ViewGroup) mView.findViewById(R.id.main_lay_tile);
        lmain.setLayoutParams(new FrameLayout.LayoutParams(width, height));

        // Positions are used as they already stand; only view-dependent connector state is
        // refreshed here.
        for (Connector connector : module.getConnectors()) {
            connector.updateVariableAfterCreateView(module, mView);
        }

        ConnectorCheckBoxes.addConnectorBoxesToLayout(inflater, module.getConnectors(), mView, context, width, false);

        TextView mtitle = (TextView) mView.findViewById(R.id.textView_title);
        mtitle.setText(title);
        ImageView img_icon = (ImageView) mView.findViewById(R.id.imageView_tile_plus);
        img_icon.setImageDrawable(icon);

        mView.setTag(true);
        // If the stored rotation equals the current one, nothing is swapped or redrawn.
        rotate(module.getModuleFormat().rotation);
        return mView;
    }

    @Override
    public View getContainerMain() {
        return mView.findViewById(R.id.main_lay_tile);
    }


    @Override
    public void updateLabel(String name) {

    }

    @Override
    public void clearMainContainer() {
        // This tile has no replaceable content, so callers must not clear or fill its main
        // container.
        throw new RuntimeException("Cant clear simple block");
    }

    @Override
    public void addMainContainer(View view, ViewGroup.LayoutParams lp) {
        throw new RuntimeException("Cant add view to simple block");
    }

    @Override
    public void rotate(Rotation rotation) {
        View view = super.mView;

        // A null rotation toggles the state: NON becomes CW, and any other value becomes NON.
        if (rotation == null) {
            if (this.rotation == Rotation.NON) {
                rotation = Rotation.CW;
            } else {
                rotation = Rotation.NON;
            }
        }
        // Returning early stops a repeated rotation from swapping the sides back.
        if (this.rotation == rotation) return;
        this.rotation = rotation;

        for (Connector connector : module.getConnectors()) {
            ConnectorPosition cp = connector.getConnectorPosition();
            // A connector without a position is skipped here, and it also gets no checkbox when
            // the boxes are rebuilt.
            if (cp == null) continue;
            // Only the side changes. TOP and BOTTOM are left alone, and neither theta nor
            // coordinates are recomputed here, unlike in the port tile.
            if (cp.getPos() == Position.RIGHT) {
                cp.setPos(Position.LEFT);
            } else if (cp.getPos() == Position.LEFT) {
                cp.setPos(Position.RIGHT);
            }
        }

        // The old boxes, found by their Connector tag, are removed. New ones are created with
        // arrow drawables chosen for the swapped sides.
        ConnectorCheckBoxes.addConnectorBoxesToLayout(LayoutInflater.from(context), module.getConnectors(), mView, context, width, false);
        view.postInvalidate();
    }
}
