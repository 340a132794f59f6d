/*
 * Builds the back-panel block for a group module: a fixed-width rectangle whose height grows with
 * the number of connectors on its busier side. The constructor counts the slots on each side, sets
 * the size, and gives each connector a fresh position computed on that rectangle. generateView
 * inflates the group layout, binds and adds the connector boxes, sets a legend background for
 * ModuleGroup modules and applies the saved rotation. rotate swaps left and right connectors and
 * places them again.
 */
package com.nio.core.backpanel.blocks;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nio.core.backpanel.blocks.connector.ConnectorCheckBoxes;
import com.nio.core.backpanel.blocks.legend.ConnectorLegendDrawable;
import com.nio.official.velvador.modules.base.ModuleGroup;
import com.nio.xcore.backpanel.view.BackPanelViewAbstract;
import com.nio.xcore.frontpanel.params.Rotation;
import com.nio.xcore.module.connector.Connector;
import com.nio.xcore.module.connector.ConnectorPosition;
import com.nio.xcore.module.connector.enums.Position;

import java.util.concurrent.LinkedBlockingQueue;

import nio.core_nio.R;

public class GroupBlock extends BackPanelViewAbstract {

	public GroupBlock(Context context, com.nio.xcore.Module module, String title, String label, Drawable icon, int prefWidth, int height, int backgroundColor, LinkedBlockingQueue<Connector> blockedQueueComputing) {
		super(context, module, title, label, icon, prefWidth, height, backgroundColor, blockedQueueComputing);
		layoutConnectorsRectangular();
	}
	
	/**
	 * Slot counts come from the highest order number on each side; a connector without a position
	 * adds one slot to both sides.
	 */
	private void layoutConnectorsRectangular(){
		if(module.getConnectors() == null) return;

		int position_orderleft = 0;
		int position_orderright = 0;
		for(Connector connector : module.getConnectors()){
			if(connector.mConnectorPosition == null || ( connector.mConnectorPosition.Get_pos() == Position.LEFT && connector.mConnectorPosition.getOrderNumber() > position_orderleft )){
				if(connector.mConnectorPosition != null) position_orderleft  = connector.mConnectorPosition.getOrderNumber();
				else{
					position_orderright++;
					position_orderleft++;
				}
			}else if( connector.mConnectorPosition.Get_pos() == Position.RIGHT && connector.mConnectorPosition.getOrderNumber() > position_orderright){
				position_orderright = connector.mConnectorPosition.getOrderNumber();
			}
		}

		int buffer_for_connectors_height = Math.max(position_orderleft, position_orderright);

		// At least three slots are reserved, so a group with few connectors keeps a minimum
		// height.
		if(buffer_for_connectors_height <= 3) buffer_for_connectors_height = 3;

		width = DpToPixel(200);
		// Height is one tag diameter per slot plus a gap between neighbouring slots: with 3 slots
		// it is 6*R_Tag + 2*SPACE_BETWEEN_CONNECTORS_RECTANGLE.
		height = (2 * ConnectorPosition.R_Tag * buffer_for_connectors_height + (buffer_for_connectors_height-1) * ConnectorPosition.SPACE_BETWEEN_CONNECTORS_RECTANGLE);

		for (Connector connector : module.getConnectors()) {
			if(connector.getConnectorPosition() == null) continue;
			// Each connector gets a new position built only from its side and order number;
			// anything else held by the old position object is dropped before the rectangle
			// placement is computed.
			connector.mConnectorPosition = new ConnectorPosition(connector.getConnectorPosition().Get_pos(), connector.getConnectorPosition().getOrderNumber());
			// Each side is spread over its own slot count.
			connector.getConnectorPosition().calculatePositionRectangular(width, height, connector.getConnectorPosition().getPos() == Position.LEFT ? position_orderleft : position_orderright);
		}
	}
	
	@Override
	public View generateView() {
		LayoutInflater li = LayoutInflater.from(context);
		mView= li.inflate(R.layout.lib_sheet_block_group, null, false);
		// The tag is set on the drag area, not on the root view.
		mView.findViewById(R.id.dragable_area_group).setTag(true);
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(width, height);
		mView.setLayoutParams(lp);
		mView.setMinimumWidth(width);
		mView.setMinimumHeight(height);
		for (Connector connector : module.getConnectors()) {
			// Runs after inflation so each connector can bind to views in this layout.
			connector.updateVariableAfterCreateView(module, mView);
		}
		
		// Uses addConnectorBoxes, unlike the other blocks, which use addConnectorBoxesToLayout.
		ConnectorCheckBoxes.addConnectorBoxes( li, module.getConnectors(), mView, context, width);

		// The legend background is drawn only when the module is a ModuleGroup; other modules keep
		// the layout's own background.
		if(module instanceof ModuleGroup){
			ConnectorLegendDrawable connectorLegendDrawable = new ConnectorLegendDrawable(context, module.getConnectors(), (ModuleGroup) module);
			mView.setBackground(connectorLegendDrawable);
		}
		
		rotate(module.getModuleFormat().rotation);
		
		return mView;
	}
	
	@Override
	public void updateLabel(final String label) {
		// Before generateView there is no label view to update.
		if(mView == null) return;
		View view_label =  mView.findViewById(R.id.textView_label_block);
		// This also returns when the layout has no label view with that id.
		if(!(view_label instanceof TextView)){
			return;
		}
		final TextView textView_label_block = (TextView) view_label;
		// The update is posted to the UI thread only when the context is an Activity; otherwise
		// nothing happens.
		if(context instanceof Activity){

			((Activity)context).runOnUiThread(new Runnable() {
			     public void run() {
					textView_label_block.setText(label);

					textView_label_block.invalidate();
			        if(label.length() > 0)
						textView_label_block.setVisibility(View.VISIBLE);
					else
						textView_label_block.setVisibility(View.GONE);

			     }
			});
		}
	}

	@Override
	public View getContainerMain() {
		return mView.findViewById(R.id.main_lay_tile);
	}

	/**
	 * Group blocks have no main container: both clear and add throw.
	 */
	@Override
	public void clearMainContainer() {
		throw new RuntimeException("Cant clear group block");
	}

	@Override
	public void addMainContainer(View controlView, ViewGroup.LayoutParams params) {
		throw new RuntimeException("Cant add view to group block");
	}

	@Override
	public void rotate(Rotation rotation) {
		// A null rotation toggles between NON and CW; an equal rotation returns early.
		if(rotation == null){
			if(this.rotation == Rotation.NON){
				rotation = Rotation.CW;
			}else{
				rotation = Rotation.NON;
			}
		}
		if(this.rotation == rotation) return;
		this.rotation = rotation;

		for (Connector connector : module.getConnectors()) {
			if(connector.getConnectorPosition() == null) continue;
			if(connector.getConnectorPosition().getPos() != Position.LEFT && connector.getConnectorPosition().getPos() != Position.RIGHT) continue;
			connector.getConnectorPosition().setPos(connector.getConnectorPosition().getPos() == Position.RIGHT ? Position.LEFT : Position.RIGHT);
			connector.getConnectorPosition().setTheta(connector.getConnectorPosition().Get_pos() == Position.RIGHT ? -Math.PI/2 : Math.PI/2);
			// Placement uses the width and height fixed in the constructor, with 1 as the third
			// argument.
			connector.getConnectorPosition().calculatePositionRectangular(width, height, 1);
		}

		LayoutInflater li =  LayoutInflater.from(context);
		ConnectorCheckBoxes.addConnectorBoxes( li, module.getConnectors(), mView, context, width);

		mView.postInvalidate();
	}
}
