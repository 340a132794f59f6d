/*
 * Provides a bare back-panel block built on a FrameLayout, with no inflated layout. Its width
 * comes from the base class and its height wraps content. Control views are added to and cleared
 * from this frame directly. Rotation swaps the left and right connectors and places them on the
 * rectangle again before the connector boxes are rebuilt.
 */
package com.nio.core.backpanel.blocks;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.nio.core.backpanel.Schematic;
import com.nio.core.backpanel.blocks.connector.ConnectorCheckBoxes;
import com.nio.xcore.backpanel.view.BackPanelViewAbstract;
import com.nio.xcore.frontpanel.params.Rotation;
import com.nio.xcore.module.connector.Connector;
import com.nio.xcore.module.connector.enums.Position;

import java.util.concurrent.LinkedBlockingQueue;

public class FrameBlock extends BackPanelViewAbstract {

    public FrameBlock(Context context, com.nio.xcore.Module module, String title, String label, Drawable icon, int prefWidth, int height, int backgroundColor, LinkedBlockingQueue<Connector> blockedQueueComputing) {
        super(context, module, title, label, icon, prefWidth, height, backgroundColor, blockedQueueComputing);
    }

    @Override
    public View generateView() {
        // The frame is both the block view and its main container, so clearMainContainer and
        // addMainContainer work on it directly.
        mView = new FrameLayout(context);
        // Height wraps the child views rather than using a fixed value.
        Schematic.LayoutParams lp = new Schematic.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        mView.setLayoutParams(lp);
        mView.setTag(true);

        // Applies the module's stored rotation; nothing changes if it matches the current
        // rotation.
        rotate(module.getModuleFormat().rotation);
        return mView;
    }

    @Override
    public void updateLabel(String label) {

    }

    @Override
    public View getContainerMain() {
        return mView;
    }

    @Override
    public void clearMainContainer() {
        ((FrameLayout) mView).removeAllViews();
    }

    @Override
    public void addMainContainer(View controlView, ViewGroup.LayoutParams params) {
        ((FrameLayout) mView).addView(controlView, params);
    }

    @Override
    public void rotate(Rotation rotation) {
        // A null rotation toggles between NON and CW.
        if(rotation == null){
            if(this.rotation == Rotation.NON){
                rotation = Rotation.CW;
            }else{
                rotation = Rotation.NON;
            }
        }
        // Equal rotations return early, so connectors are not swapped twice.
        if(this.rotation == rotation) return;
        this.rotation = rotation;

        for (Connector connector : module.getConnectors()) {
            if(connector.getConnectorPosition() == null) continue;
            if(connector.getConnectorPosition().getPos() != Position.LEFT && connector.getConnectorPosition().getPos() != Position.RIGHT) continue;
            connector.getConnectorPosition().setPos(connector.getConnectorPosition().getPos() == Position.RIGHT ? Position.LEFT : Position.RIGHT);
            connector.getConnectorPosition().setTheta(connector.getConnectorPosition().Get_pos() == Position.RIGHT ? -Math.PI/2 : Math.PI/2);
            // Places the connector on the rectangle using the current width and height, with 1 as
            // the third argument.
            connector.getConnectorPosition().calculatePositionRectangular(width, height, 1);
        }

        LayoutInflater li =  LayoutInflater.from(context);
        // The connector option is always passed as false for this block.
        ConnectorCheckBoxes.addConnectorBoxesToLayout( li, module.getConnectors(), mView, context, width,false);

        mView.postInvalidate();
    }
}
