/*
 * Builds a round back-panel block whose size grows with the number of connectors on its busier
 * side. layoutConnectors first counts connectors per side, then derives a radius, sets width and
 * height to the diameter, and places each connector around the circle. generateView inflates the
 * layout, sizes the inner CircleView and the centre icon from that diameter, and then applies the
 * module's rotation. rotate mirrors connectors between the left and right sides, then repeats the
 * layout and rebuilds the connector boxes. rotate therefore depends on mView and circleView, which
 * are only set by generateView.
 */
package com.nio.core.backpanel.blocks;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nio.core.backpanel.Schematic;
import com.nio.core.backpanel.blocks.connector.ConnectorCheckBoxes;
import com.nio.core.backpanel.blocks.view.CircleView;
import com.nio.core.prefs.SessionManager;
import com.nio.core.ui.font.TypefaceProvider;
import com.nio.xcore.Module;
import com.nio.xcore.backpanel.view.BackPanelViewAbstract;
import com.nio.xcore.frontpanel.params.Rotation;
import com.nio.xcore.module.connector.Connector;
import com.nio.xcore.module.connector.ConnectorPosition;
import com.nio.xcore.module.connector.enums.Position;

import java.util.concurrent.LinkedBlockingQueue;

import nio.core_nio.R;

public class CircleBlock extends BackPanelViewAbstract {
    CircleView circleView;

    public CircleBlock(Context context, final Module module, String id, String label, Drawable icon, int w, int h, int col, LinkedBlockingQueue<Connector> loc_queue) {
        super(context, module, id, label, icon, w, h, col, loc_queue);
        layoutConnectors();
    }

    /**
     * Runs from the constructor and again from rotate. Each run overwrites width and height and
     * the connector positions, so its output depends only on the current connector sides and order
     * numbers.
     */
    private void layoutConnectors() {

        if (module.getConnectors() == null)
            return;

        int countLeft=0;
        int countRight=0;

        // A side's count is the highest order number seen on that side. A connector with no
        // position adds one to both sides, so unplaced connectors still enlarge the circle.
        for (Connector connector : module.getConnectors()) {
            if(connector.mConnectorPosition == null) {
                countLeft++;
                countRight++;
            } else if(connector.mConnectorPosition.Get_pos() == Position.LEFT && connector.mConnectorPosition.getOrderNumber() > countLeft) {
                countLeft = connector.mConnectorPosition.getOrderNumber();
            } else if(connector.mConnectorPosition.Get_pos() == Position.RIGHT && connector.mConnectorPosition.getOrderNumber() > countRight) {
                countRight = connector.mConnectorPosition.getOrderNumber();
            }
        }

        // The larger side sets the radius, so both sides share one circle.
        int count = Math.max(countLeft, countRight);

        int __r;
        // Small blocks use a linear size. For count 2, __r = 2*DpToPixel(4) + DpToPixel(40). From
        // four connectors up, the formula solves 2πr = count*DpToPixel(80), so each connector gets
        // DpToPixel(80) of circumference. For count 6, __r ≈ 0.95*DpToPixel(80). A module with no
        // connectors gives count 0 and __r = DpToPixel(40).
        if(count <= 3) __r = count * DpToPixel(4) + DpToPixel(10 * 4);
        else __r = (int) (((double) count * DpToPixel(10 * 8)) / (2 * Math.PI));

        width = 2 * __r;
        height = 2 * __r;

        for (Connector connector : module.getConnectors()) {
            if(connector.getConnectorPosition() == null) continue;
            // Each connector is spaced by the count of its own side, not the overall maximum.
            // Connectors with no position were counted above but are not placed.
            connector.getConnectorPosition().calculatePositionCircular(2 * __r, 2 * __r, connector.getConnectorPosition().getPos() == Position.LEFT ? countLeft:countRight);
        }
    }

    @Override
    public View generateView() {
        // Forces a square so the circle is not stretched, even if width or height was changed
        // after layoutConnectors.
        width = Math.max(width, height);
        height = width;

        final android.view.LayoutInflater inflater = android.view.LayoutInflater.from(context);

        mView = inflater.inflate(R.layout.lib_sheet_tile_plus_module_circle, null, false);
        Schematic.LayoutParams params = new Schematic.LayoutParams(width, height);
        mView.setLayoutParams(params);

        mView.setMinimumWidth(width);
        mView.setMinimumHeight(height);

        if(module.getConnectors() != null) {
            for (Connector connector : module.getConnectors()) {
                // Connector views are bound to mView before the check boxes are added and before
                // rotation runs.
                connector.updateVariableAfterCreateView(module, mView);
            }
        }

        boolean is_show_labels = SessionManager.getInstance().getUiPreferences().isShowLabels();

        ConnectorCheckBoxes.addConnectorBoxesToLayout(inflater, module.getConnectors(), mView, context, width, is_show_labels);

        // ******************* Circle View Code

        int textViewMinAdditionalSize = DpToPixel(6.5f);

        // Leaves a margin of two R_Tag on each side of the inner circle, so connector tags sit
        // outside it.
        int mainCircleRadius = ((height / 2) - (2 * ConnectorPosition.R_Tag));

        circleView = (CircleView) mView.findViewById(R.id.circleView_bg);
        circleView.getLayoutParams().height = 2 * mainCircleRadius - DpToPixel(0);
        circleView.getLayoutParams().width = 2 * mainCircleRadius - DpToPixel(0);
        // setTag(true) is also applied to the title view in DataConverterBlock and to the main
        // tile in RectangleBlock.
        circleView.setTag(true);

        circleView.setPinNameFontSize(textViewMinAdditionalSize);
        circleView.setElements(module.getConnectors());
        circleView.setTitleText(this.title);
        circleView.setStrokeWidth(DpToPixel(2));
        circleView.setBackgroundColor(backgroundColor);
        int darker = darker(backgroundColor, 0.9f);
        circleView.setStrokeColor(darker);

        circleView.set_typface(TypefaceProvider.getTypeface(context, this.title));
        circleView.setTitleSize(DpToPixel(8));
        circleView.setSubtitleSize(DpToPixel(8));


        final TextView textView_label_block = (TextView) mView.findViewById(R.id.textView_label_block);
        textView_label_block.setText(this.label);

        if(this.label.length() > 0) textView_label_block.setVisibility(View.VISIBLE);
        else textView_label_block.setVisibility(View.GONE);

        ImageView imageView_center_icon = (ImageView) mView.findViewById(R.id.imageView_center_icon);
        imageView_center_icon.setImageDrawable(icon);
        // The padding reserves the pin-name text height (scaled by 1.4) plus the stroke on both
        // sides. Dividing the remaining diameter by 1.4, close to √2, gives the side of a square
        // that fits inside the circle.
        float minPadding = (textViewMinAdditionalSize * (float) 1.4 + circleView.getStrokeWidth()*2);
        float maxAvailableIconSize = (2 * ((float) mainCircleRadius - minPadding) / (float) 1.4);
        float maxGoodIconSize = DpToPixel(48);

        // With no icon, the ImageView keeps its layout size and the title stays.
        if (icon != null) {
            if(maxAvailableIconSize < maxGoodIconSize) {
                // icon does not fit at its preferred size: shrink it and hide the title
                imageView_center_icon.getLayoutParams().width = imageView_center_icon.getLayoutParams().height = (int) maxAvailableIconSize;
                imageView_center_icon.requestLayout();
                circleView.setTitleText("");
            } else {
                imageView_center_icon.getLayoutParams().width = imageView_center_icon.getLayoutParams().height = (int) maxGoodIconSize;
                imageView_center_icon.requestLayout();
            }
        }

        // Passing the module's stored rotation brings the block into line with it. Because rotate
        // returns early when the value already matches, connectors are only mirrored if the stored
        // value differs.
        rotate(module.getModuleFormat().rotation);

        return mView;
    }

    @Override
    public void updateLabel(String label) {
        // Does nothing before generateView has run. Changes are posted to the UI thread only when
        // the context is an Activity; any other context leaves the label unchanged.
        if(mView == null) return;
        final View view = mView.findViewById(R.id.textView_label_block);

        if(!(view instanceof TextView)) return;

        final TextView textView_label_block = (TextView) view;
        if(context instanceof Activity) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    textView_label_block.setText(label);
                    textView_label_block.invalidate();
                    if(label.length() > 0) textView_label_block.setVisibility(View.VISIBLE);
                    else textView_label_block.setVisibility(View.GONE);
                }
            });
        }
    }

    @Override
    public View getContainerMain() {
        return mView.findViewById(R.id.main_lay_tile);
    }

    @Override
    public void clearMainContainer() {
        // A circle block has no child container, so callers get a RuntimeException instead of a
        // silent no-op.
        throw new RuntimeException("Cant clear circle block");
    }

    @Override
    public void addMainContainer(View view, ViewGroup.LayoutParams params) {
        throw new RuntimeException("Cant add view to circle block");
    }

    @Override
    public void rotate(Rotation value) {

        // A null value toggles the rotation: NON becomes CW, and any other value becomes NON.
        if (value == null) {
            if (rotation == Rotation.NON) {
                value = Rotation.CW;
            } else {
                value = Rotation.NON;
            }
        }

        // Repeating the current value must not flip the sides a second time.
        if (rotation == value) return;

        rotation = value;

        // Any change of value, whichever it is, mirrors every left or right connector to the opposite side once.
        if (module.getConnectors() != null) {
            for (Connector connector : module.getConnectors()) {
                ConnectorPosition connectorPosition = connector.getConnectorPosition();
                if (connectorPosition == null) continue;
                if (connectorPosition.getPos() != Position.LEFT && connectorPosition.getPos() != Position.RIGHT) continue;
                connectorPosition.setPos(connectorPosition.getPos() == Position.RIGHT ? Position.LEFT : Position.RIGHT);
            }
        }

        // The layout is recomputed after the sides are swapped, so that each connector is placed
        // with its new side's count.
        layoutConnectors();

        LayoutInflater inflater = LayoutInflater.from(context);

        boolean is_show_labels = SessionManager.getInstance().getUiPreferences().isShowLabels();
        // The check boxes are rebuilt because the connector positions have changed.
        ConnectorCheckBoxes.addConnectorBoxesToLayout(inflater, module.getConnectors(), mView, context, width, is_show_labels);

        mView.postInvalidate();
        circleView.postInvalidate();
    }

}
