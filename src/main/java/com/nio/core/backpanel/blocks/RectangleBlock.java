/*
 * Draws a plain rectangular block that, unlike the circle and converter blocks, accepts child
 * views in its main tile. generateView sizes the tile to the constructor's width and gives it a
 * minimum of two tag diameters. It then sets each connector's angle and rectangular position,
 * binds the connector views, adds the connector boxes and applies the module rotation. rotate
 * mirrors the LEFT and RIGHT connectors and recomputes them.
 */
package com.nio.core.backpanel.blocks;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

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

public class RectangleBlock extends BackPanelViewAbstract {

    /**
     * Set only in generateView. clearMainContainer and addMainContainer use it, so they must run
     * after generateView.
     */
    private RelativeLayout main_lay_tile;


    public RectangleBlock(Context context, final Module module, String id, String label, Drawable icon, int w, int h, int col, LinkedBlockingQueue<Connector> loc_queue) {
        super(context, module, id, label, icon, w, h, col, loc_queue);
    }

    @Override
    public View generateView() {

        final android.view.LayoutInflater inflater = android.view.LayoutInflater.from(context);

        mView = inflater.inflate(R.layout.lib_sheet_tile_plus_constant, null, false);

        // The minimum of 4*R_Tag leaves room for one tag diameter on each side.
        mView.setMinimumWidth(4 * ConnectorPosition.R_Tag);

        main_lay_tile = (RelativeLayout) mView.findViewById(R.id.main_lay_tile);

        android.widget.FrameLayout.LayoutParams params_frame = new android.widget.FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        main_lay_tile.setLayoutParams(params_frame);

        Schematic.LayoutParams params = new Schematic.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        mView.setLayoutParams(params);

        for (Connector connector : module.getConnectors()) {
            connector.getConnectorPosition().setTheta(connector.getConnectorPosition().Get_pos() == Position.RIGHT ? -Math.PI / 2 : Math.PI / 2);
            // The angle must be set before calculatePositionRectangular, which receives width,
            // height and 1.
            connector.getConnectorPosition().calculatePositionRectangular(width, height, 1);
            connector.updateVariableAfterCreateView(module, mView);
        }

        ConnectorCheckBoxes.addConnectorBoxesToLayout(inflater, module.getConnectors(), mView, context, width, false);


        main_lay_tile.setTag(true);

        // The block is brought into line with the module's stored rotation. This has no effect
        // when the value already matches.
        rotate(module.getModuleFormat().rotation);

        return mView;
    }

    @Override
    public View getContainerMain() {
        return mView.findViewById(R.id.main_lay_tile);
    }

    @Override
    public void clearMainContainer() {
        main_lay_tile.removeAllViews();
    }

    @Override
    public void addMainContainer(View view, ViewGroup.LayoutParams params) {
        main_lay_tile.addView(view, params);
    }

    @Override
    public void updateLabel(String label) {
    }


    @Override
    public void rotate(Rotation value) {

        // A null value toggles the rotation: NON becomes CW, and anything else becomes NON.
        if (value == null) {
            if (rotation == Rotation.NON) {
                value = Rotation.CW;
            } else {
                value = Rotation.NON;
            }
        }


        // The early return keeps repeated calls with the same value from flipping the sides again.
        if (rotation == value) return;

        rotation = value;

        // Each accepted change swaps LEFT and RIGHT; TOP and BOTTOM stay as they are.
        for (Connector connector : module.getConnectors()) {
            ConnectorPosition connectorPosition = connector.getConnectorPosition();
            if (connectorPosition.getPos() != Position.LEFT && connectorPosition.getPos() != Position.RIGHT) continue;
            connectorPosition.setPos(connectorPosition.getPos() == Position.RIGHT ? Position.LEFT : Position.RIGHT);
            connector.getConnectorPosition().setTheta(connector.getConnectorPosition().Get_pos() == Position.RIGHT ? -Math.PI / 2 : Math.PI / 2);
            connector.getConnectorPosition().calculatePositionRectangular(width, height, 1);
        }

        LayoutInflater inflater = LayoutInflater.from(context);

        ConnectorCheckBoxes.addConnectorBoxesToLayout(inflater, module.getConnectors(), mView, context, width, false);


        mView.postInvalidate();
    }
}
