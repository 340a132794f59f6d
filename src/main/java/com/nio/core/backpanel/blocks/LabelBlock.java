/*
 * Builds a back-panel block that shows editable-looking text between its connectors. generateView
 * fixes the width at 100dp, places left connectors at x 0 and right ones one tag diameter in from
 * the right edge, then adds their boxes and fills the text from the title. setLabelText,
 * clearMainContainer and addMainContainer rely on fields set in generateView, so they work only
 * after it has run. rotate swaps the connector sides and places them on the rectangle again.
 */
package com.nio.core.backpanel.blocks;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nio.core.backpanel.Schematic;
import com.nio.core.backpanel.blocks.connector.ConnectorCheckBoxes;
import com.nio.xcore.backpanel.view.BackPanelViewAbstract;
import com.nio.xcore.frontpanel.params.Rotation;
import com.nio.xcore.module.connector.Connector;
import com.nio.xcore.module.connector.ConnectorPosition;
import com.nio.xcore.module.connector.enums.Position;

import java.util.concurrent.LinkedBlockingQueue;

import nio.core_nio.R;

public class LabelBlock extends BackPanelViewAbstract {

	/**
	 * Inner container, assigned in generateView; the clear and add methods work on it.
	 */
	RelativeLayout main_lay_tile;
	/**
	 * Text view assigned in generateView; setLabelText needs that call to have run first.
	 */
	private TextView editText_label;

	public LabelBlock(Context context, com.nio.xcore.Module module, String title, String label, Drawable icon, int prefWidth, int height, int backgroundColor, LinkedBlockingQueue<Connector> blockedQueueComputing) {
		super(context, module, title, label, icon, prefWidth, height, backgroundColor, blockedQueueComputing);
	}


	@Override
	public View generateView() {
		LayoutInflater li =  LayoutInflater.from(context);
		mView = li.inflate(R.layout.lib_sheet_tile_plus_label, null, false);

		// Width is fixed here rather than taken from the constructor's preferred width.
		width = DpToPixel(100);
		main_lay_tile=(RelativeLayout) mView.findViewById(R.id.main_lay_tile);
		FrameLayout.LayoutParams main_lay_tile_params = new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT);
		main_lay_tile.setLayoutParams(main_lay_tile_params);
		
		Schematic.LayoutParams tile_params = new Schematic.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT);
		mView.setLayoutParams(tile_params);


		for (Connector connector : module.getConnectors()) {
			connector.getConnectorPosition().setTheta(connector.getConnectorPosition().Get_pos() == Position.RIGHT ? -Math.PI/2 : Math.PI/2);
			if(connector.getConnectorPosition().getPos() == Position.LEFT) connector.getConnectorPosition().x = 0;
			else if(connector.getConnectorPosition().getPos() == Position.RIGHT) connector.getConnectorPosition().x = width-2*ConnectorPosition.R_Tag;
			connector.updateVariableAfterCreateView(module, mView);
		}
		
		// The connector option is always passed as false for label blocks.
		ConnectorCheckBoxes.addConnectorBoxesToLayout( li, module.getConnectors(), mView, context, width, false );

		editText_label= (TextView) mView.findViewById(R.id.editText_label);
        RelativeLayout.LayoutParams layout_lp = (RelativeLayout.LayoutParams)  editText_label.getLayoutParams();
		// Side margins of one tag radius keep the text clear of the connector tags.
		layout_lp.setMargins(ConnectorPosition.R_Tag, 0, ConnectorPosition.R_Tag, 0);
		editText_label.setLayoutParams(layout_lp);
        // Minimum height of one tag diameter leaves room for a connector tag beside the text.
        editText_label.setMinHeight(2 * ConnectorPosition.R_Tag);
        editText_label.setText(title);
		editText_label.setTag(true);

		((TextView) mView.findViewById(R.id.textView_discription)).setText("Label");
		
		
		// The stored rotation is applied after the connectors have their initial x positions.
		rotate(module.getModuleFormat().rotation);
		return mView;
	}

	@Override
	public View getContainerMain() {
		return mView.findViewById(R.id.main_lay_tile);
	}

	public void setLabelText(String text) {
		editText_label.setText(text);
	}

	@Override
	public void clearMainContainer() {
		main_lay_tile.removeAllViews();
	}

	@Override
	public void addMainContainer(View controlView, ViewGroup.LayoutParams params) {
		main_lay_tile.addView(controlView, params);
	} 
	@Override
	public void updateLabel(final String label) {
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
			if(connector.getConnectorPosition().getPos() != Position.LEFT && connector.getConnectorPosition().getPos() != Position.RIGHT) continue;
			connector.getConnectorPosition().setPos(connector.getConnectorPosition().getPos() == Position.RIGHT ? Position.LEFT : Position.RIGHT);
			connector.getConnectorPosition().setTheta(connector.getConnectorPosition().Get_pos() == Position.RIGHT ? -Math.PI/2 : Math.PI/2);
			// Rectangular placement replaces the x values set in generateView, using width and the
			// height from the base class.
			connector.getConnectorPosition().calculatePositionRectangular(width, height, 1);
		}

		LayoutInflater li =  LayoutInflater.from(context);
		ConnectorCheckBoxes.addConnectorBoxesToLayout( li, module.getConnectors(), mView, context, width, false);

		mView.postInvalidate();
	}
}
