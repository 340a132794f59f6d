/*
 * Renders a fixed-width rectangular converter block, with connectors pinned to its left and right
 * edges and a coloured title strip. generateView sets each connector's angle and x position, binds
 * the connector views, then picks the strip colour from output pins. It shows only the last path
 * segment of the title and finally applies the module's rotation. rotate swaps the sides,
 * recomputes each connector's angle and rectangular position, and rebuilds the connector boxes.
 */
package com.nio.core.backpanel.blocks;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nio.core.backpanel.Schematic;
import com.nio.core.backpanel.blocks.connector.ConnectorCheckBoxes;
import com.nio.xcore.Module;
import com.nio.xcore.backpanel.view.BackPanelViewAbstract;
import com.nio.xcore.frontpanel.params.Rotation;
import com.nio.xcore.module.connector.Connector;
import com.nio.xcore.module.connector.ConnectorPosition;
import com.nio.xcore.module.connector.enums.PinDirection;
import com.nio.xcore.module.connector.enums.Position;

import java.util.concurrent.LinkedBlockingQueue;

import nio.core_nio.R;

public class DataConverterBlock extends BackPanelViewAbstract {

    public DataConverterBlock(Context context, final Module module, String id, String label, Drawable icon, int w, int h, int col, LinkedBlockingQueue<Connector> loc_queue) {
        super(context, module, id, label, icon, w, h, col, loc_queue);
    }

    @Override
    public View generateView() {

        // The width is fixed, whatever w the constructor received. Height follows the content
        // through WRAP_CONTENT.
        width = DpToPixel(100);

        final android.view.LayoutInflater inflater = android.view.LayoutInflater.from(context);

        mView = inflater.inflate(R.layout.lib_sheet_tile_plus_dataconverter, null, false);

        ViewGroup main_lay_tile = (ViewGroup) mView.findViewById(R.id.main_lay_tile);
        android.widget.FrameLayout.LayoutParams params_frame = new android.widget.FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        main_lay_tile.setLayoutParams(params_frame);

        Schematic.LayoutParams params = new Schematic.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        mView.setLayoutParams(params);

        int ring_color = 0;
        // No null checks are made here, so a module reaching this method is expected to have
        // connectors, each with a position.
        for (Connector connector : module.getConnectors()) {
            // Right-side pins get -π/2 and every other side gets π/2. rotate recomputes the same
            // rule after swapping sides.
            connector.getConnectorPosition().setTheta(connector.getConnectorPosition().Get_pos() == Position.RIGHT ? -Math.PI / 2 : Math.PI / 2);

            if (connector.getConnectorPosition().getPos() == Position.LEFT) {
                connector.getConnectorPosition().x = 0;
            } else if (connector.getConnectorPosition().getPos() == Position.RIGHT) {
                // Right pins are inset by one tag diameter (2*R_Tag), so the tag ends at the right
                // edge. Pins on other sides keep their current x.
                connector.getConnectorPosition().x = width - 2 * ConnectorPosition.R_Tag;
            }
            connector.updateVariableAfterCreateView(module, mView);

            // When several outputs exist, the last one in iteration order sets the colour.
            if(connector.getPinDirection() == PinDirection.Output) {
                ring_color = connector.getTAG().getColor();
            }
        }

        // fall back to the module ring color when no output pin provides one
        if (ring_color == 0) {
            ring_color = module.getRingColor();
        }

        // Passing false for the last argument, where CircleBlock passes the isShowLabels
        // preference, keeps the converter compact.
        ConnectorCheckBoxes.addConnectorBoxesToLayout(inflater, module.getConnectors(), mView, context, width, false);

        final TextView textView_label_block = (TextView) mView.findViewById(R.id.editText_label);

        RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) textView_label_block.getLayoutParams();
        // Side margins of R_Tag keep the title clear of the connector tags on both edges.
        p.setMargins(ConnectorPosition.R_Tag, 0, ConnectorPosition.R_Tag, 0);

        textView_label_block.setLayoutParams(p);
        textView_label_block.setMinHeight(ConnectorPosition.R_Tag*2);

        // Only the last segment after a slash is shown: "a/b/c" displays "c", and a title with no
        // slash is shown whole.
        String[] split = title.split("\\/"); // split to end path
        textView_label_block.setText(split[split.length-1]);
        textView_label_block.setBackgroundColor(ring_color);
        textView_label_block.setTag(true);

        rotate(module.getModuleFormat().rotation);

        return mView;
    }

    @Override
    public View getContainerMain() {
        final ViewGroup main_lay_tile = (ViewGroup) mView.findViewById(R.id.main_lay_tile);
        return main_lay_tile;
    }

    @Override
    public void clearMainContainer() {
        throw new RuntimeException("Cant clear data converter block");
    }

    @Override
    public void addMainContainer(View view, ViewGroup.LayoutParams params) {
        throw new RuntimeException("Cant add view to data converter block");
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

        // An unchanged value returns before any side is swapped, so sides are never flipped twice
        // for the same rotation.
        if (rotation == value) return;

        rotation = value;

        for (Connector connector : module.getConnectors()) {
            ConnectorPosition connectorPosition = connector.getConnectorPosition();
            // Only LEFT and RIGHT pins are mirrored. Any other side keeps its angle and position.
            if (connectorPosition.getPos() != Position.LEFT && connectorPosition.getPos() != Position.RIGHT) continue;
            connectorPosition.setPos(connectorPosition.getPos() == Position.RIGHT ? Position.LEFT : Position.RIGHT);
            connector.getConnectorPosition().setTheta(connector.getConnectorPosition().Get_pos() == Position.RIGHT ? -Math.PI / 2 : Math.PI / 2);
            // The position is recomputed with the block's current width and height, after the
            // angle has been updated for the new side.
            connector.getConnectorPosition().calculatePositionRectangular(width, height, 1);
        }

        LayoutInflater inflater = LayoutInflater.from(context);

        ConnectorCheckBoxes.addConnectorBoxesToLayout(inflater, module.getConnectors(), mView, context, width, false);

        mView.postInvalidate();
    }

}
