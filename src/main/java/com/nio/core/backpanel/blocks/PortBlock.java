/*
 * Builds the back-panel view of a port module as a tile of fixed width whose height follows its
 * label, and mirrors its side connectors when rotated. generateView inflates the layout and
 * computes each connector's angle and coordinates from the tile width. It then adds one checkbox
 * per connector, fills in the label and icon, and applies the module's stored rotation through
 * rotate. rotate swaps left and right connectors, recomputes their positions and rebuilds the
 * checkboxes. generateView must run before any other method, because mView and the label field are
 * only set there.
 */
package com.nio.core.backpanel.blocks;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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

public class PortBlock extends BackPanelViewAbstract {

    /**
     * Set in generateView and null before it, so setEditTextLabel only works after the view is
     * generated.
     */
    private TextView editText_label;

    public PortBlock(Context context, Module module, String title, String description, Drawable icon,
                     int width, int heigh, int rotation, LinkedBlockingQueue<Connector> connectorCheckBoxList) {
        super(context, module, title, description, icon, width, heigh, rotation, connectorCheckBoxList);

    }

    @Override
    public View generateView() {
        // The width given to the constructor is replaced by 100 dp converted to pixels. This value
        // sizes the tile and also places the connectors.
        width = this.DpToPixel(100.0F);
        LayoutInflater inflater = LayoutInflater.from(context);

        mView = inflater.inflate(R.layout.lib_sheet_tile_plus_port, null, false);
        ViewGroup lmain = (ViewGroup) mView.findViewById(R.id.main_lay_tile);
        lmain.setLayoutParams(new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));

        //Layoutparam
        Schematic.LayoutParams lp = new Schematic.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        mView.setLayoutParams(lp);

        // calculate connectors positions
        for (Connector connector : module.getConnectors()) {
            // A right-side connector gets theta -π/2 and every other side gets π/2, before its
            // coordinates are derived from it.
            connector.getConnectorPosition().setTheta(connector.getConnectorPosition().Get_pos() == Position.RIGHT ? -Math.PI / 2 : Math.PI / 2);
            // Height is passed as 0 because the tile wraps its content and has no fixed height
            // yet.
            connector.getConnectorPosition().calculatePositionRectangular(width, 0, 1);
            connector.updateVariableAfterCreateView(module, mView);
        }

        // The checkboxes are added only after every position is computed, because each box is
        // placed at its connector's X and Y.
        ConnectorCheckBoxes.addConnectorBoxesToLayout(inflater, module.getConnectors(), mView, context, width, false);

        editText_label = (TextView) mView.findViewById(R.id.editText_label);
        RelativeLayout.LayoutParams lpEt = (RelativeLayout.LayoutParams) editText_label.getLayoutParams();

        // The label is inset by R_Tag on each side and is at least 2 × R_Tag tall, which is the
        // size of one connector checkbox. This keeps the label between the left and right boxes.
        int margin = ConnectorPosition.R_Tag;
        lpEt.setMargins(margin, 0, margin, 0);
        editText_label.setMinHeight(ConnectorPosition.R_Tag * 2);
        editText_label.setLayoutParams(lpEt);

        editText_label.setText(title);
        editText_label.setTag(true);

        ImageView img_icon = (ImageView) mView.findViewById(R.id.imageView_icon);
        img_icon.setImageDrawable(icon);

        // If the stored rotation equals the current one, rotate returns without changing anything.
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

    public void setEditTextLabel(String name) {
        this.editText_label.setText(name);
    }


    @Override
    public void clearMainContainer() {
        // A port tile has no replaceable content, so callers must not clear or fill its main
        // container.
        throw new RuntimeException("Cant clear port block");
    }

    @Override
    public void addMainContainer(View view, ViewGroup.LayoutParams lp) {
        throw new RuntimeException("Cant add view to port block");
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
            // Only LEFT and RIGHT are swapped; TOP and BOTTOM connectors stay as they are.
            if (cp.getPos() != Position.LEFT && cp.getPos() != Position.RIGHT) continue;
            cp.setPos(cp.getPos() == Position.RIGHT ? Position.LEFT : Position.RIGHT);
            connector.getConnectorPosition().setTheta(connector.getConnectorPosition().Get_pos() == Position.RIGHT ? -Math.PI / 2 : Math.PI / 2);
            // Unlike generateView, which passes 0, this passes the height field.
            connector.getConnectorPosition().calculatePositionRectangular(width, height, 1);
        }

        // The rebuild first removes the old checkboxes, then draws new ones at the swapped sides.
        // postInvalidate can be called from any thread.
        ConnectorCheckBoxes.addConnectorBoxesToLayout(LayoutInflater.from(context), module.getConnectors(), mView, context, width, false);
        view.postInvalidate();
    }
}
