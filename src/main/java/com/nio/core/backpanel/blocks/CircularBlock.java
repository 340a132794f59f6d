/*
 * Builds the circular back-panel block for a module, with the module's connectors spaced around a
 * ring. The constructor sizes the square block from the largest connector slot count on either
 * side and asks each connector position for its spot on the circle. generateView then inflates the
 * layout, sizes the inner CircleView and centre icon from that width, adds the connector check
 * boxes and applies the module's saved rotation. A later rotate swaps left and right connectors
 * and runs the same circular layout again, so width, height and connector positions stay in step
 * with the current side of each connector.
 */
package com.nio.core.backpanel.blocks;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mikepenz.fontawesome_typeface_library.FontAwesome;
import com.mikepenz.iconics.IconicsDrawable;
import com.nio.core.backpanel.Schematic;
import com.nio.core.backpanel.blocks.connector.ConnectorCheckBoxes;
import com.nio.core.backpanel.blocks.view.CircleView;
import com.nio.core.prefs.SessionManager;
import com.nio.core.ui.font.TypefaceProvider;
import com.nio.xcore.backpanel.view.BackPanelViewAbstract;
import com.nio.xcore.frontpanel.params.Rotation;
import com.nio.xcore.module.connector.Connector;
import com.nio.xcore.module.connector.ConnectorPosition;
import com.nio.xcore.module.connector.enums.Position;

import java.util.concurrent.LinkedBlockingQueue;

import nio.core_nio.R;

public class CircularBlock extends BackPanelViewAbstract {

	
	/**
	 * Inner circle view, set only in generateView; rotate needs it, so rotate must not run before
	 * a view exists.
	 */
	CircleView circleView;
	
	/**
	 * Sizing happens here, before generateView, so width and height are ready when the view is
	 * built.
	 */
	public CircularBlock(Context context, com.nio.xcore.Module module, String title, String label, Drawable icon, int prefWidth, int height, int backgroundColor, LinkedBlockingQueue<Connector> blockedQueueComputing) {
		super(context, module, title, label, icon, prefWidth, height, backgroundColor, blockedQueueComputing);
		layoutConnectorsCircular(blockedQueueComputing);
	}
	
	/**
	 * Gets each side's slot count from the highest order number on that side, then derives the
	 * block size from the larger count. The queue parameter is not read in this method body.
	 */
	private void layoutConnectorsCircular(LinkedBlockingQueue<Connector> blockedQueueComputing) {
		if(module.getConnectors() == null) return;

		int position_orderleft = 0;
		int position_orderright = 0;
		// A connector without a position adds one slot to both sides, because its side is unknown.
		for(Connector connector : module.getConnectors()){
			if(connector.mConnectorPosition == null
                    || (connector.mConnectorPosition != null && connector.mConnectorPosition.Get_pos() == Position.LEFT && connector.mConnectorPosition.getOrderNumber() > position_orderleft )){
				if(connector.mConnectorPosition != null) position_orderleft  = connector.mConnectorPosition.getOrderNumber();
				else{
                    position_orderright++;
                    position_orderleft++;
				}
			}else if(connector.mConnectorPosition != null && connector.mConnectorPosition.Get_pos() == Position.RIGHT && connector.mConnectorPosition.getOrderNumber() > position_orderright){
				position_orderright = connector.mConnectorPosition.getOrderNumber();
			}
		}
		// Up to three slots, the half-width grows linearly: with 2 slots it is
		// 2*DpToPixel(4)+DpToPixel(34). Above three, the radius is set so slots 80dp apart fill
		// the circumference: 8 slots give 8*DpToPixel(80)/(2π), about 1.27*DpToPixel(80).
		int buffer_for_connectors_width = Math.max(position_orderleft, position_orderright)<=3 ? Math.max(position_orderleft, position_orderright)*DpToPixel(4)+DpToPixel(28+6): (int)(Math.max(position_orderleft, position_orderright)*DpToPixel(10*8)/(2*Math.PI));
		width = buffer_for_connectors_width*2;
		// The block is square, so height copies the width just set.
		height = width;

		
		for (Connector connector : module.getConnectors()) {
			if(connector.getConnectorPosition() == null){
				continue;
			}
			// Each side is spread over its own slot count, so a side with fewer connectors is
			// spaced more widely.
			connector.getConnectorPosition().calculatePositionCircular(width, width, connector.getConnectorPosition().getPos() == Position.LEFT ? position_orderleft : position_orderright);
		}
	}
	
	@Override
	public View generateView() {
		// Keeps the block square even when height was set larger than width.
		width = Math.max(width, height);
		height = width;
		LayoutInflater li =  LayoutInflater.from(context);;
		mView = li.inflate(R.layout.lib_sheet_tile_plus_module_circle, null, false);
		Schematic.LayoutParams circl_lp = new Schematic.LayoutParams(width, height);
		mView.setLayoutParams(circl_lp);
		mView.setMinimumWidth(width);
		mView.setMinimumHeight(height);
		if(module.getConnectors() != null){
			for (Connector connector : module.getConnectors()) {
				// Runs after inflation so each connector can bind to views inside the new layout.
				connector.updateVariableAfterCreateView(module, mView);
			}
		}
		
		boolean connectorOption = SessionManager.getInstance().getUiPreferences().isConnectorOptionEnabled();
		
		int connectorPadding = ConnectorPosition.R_Tag;
		
		ConnectorCheckBoxes.addConnectorBoxesToLayout( li, module.getConnectors(), mView, context, width, Boolean.valueOf(connectorOption));

		int pin_name_font_size = DpToPixel(6.5f);

		// Radius of the drawn circle: half the block minus two tag radii, leaving a ring for the
		// connector tags.
		int size_internal_circle = (height/2-connectorPadding*2);
		
		

		// create the circle
		circleView= (CircleView) mView.findViewById(R.id.circleView_bg);
		// Diameter is twice the inner radius; subtracting DpToPixel(0) leaves the size unchanged.
		circleView.getLayoutParams().height = size_internal_circle*2-DpToPixel(0);
		circleView.getLayoutParams().width = size_internal_circle*2-DpToPixel(0);
		circleView.setTag(true);
		circleView.setPinNameFontSize(pin_name_font_size);
		circleView.setElements(module.getConnectors());
		circleView.setStrokeWidth(DpToPixel(2));
		
		
		circleView.setFillColor(backgroundColor);
		circleView.setBackgroundColor(backgroundColor);
		// Stroke uses a slightly darker shade of the fill so the circle edge shows against its own
		// background.
		int stroke_color_no_darker = darker(backgroundColor, 0.9f);
		circleView.setStrokeColor(stroke_color_no_darker);
		circleView.set_typface(TypefaceProvider.getTypeface(context, title));
		circleView.setTitleSize(DpToPixel(8f));
		circleView.setSubtitleSize(DpToPixel(8f));

		
		TextView label_block =  (TextView) mView.findViewById(R.id.textView_label_block);
		label_block.setText(label);
		label_block.setMaxEms(8);
		
		int label_text_color = 0xff8bc34a;
		label_block.setCompoundDrawablesRelative(new IconicsDrawable(context).icon(FontAwesome.Icon.faw_bug).color(label_text_color).paddingDp(16), null, null, null); 
		
		label_block.setCompoundDrawablePadding(4);

		// The label row is hidden when there is no label text, so it takes no space.
		if(label.length() > 0)
			label_block.setVisibility(View.VISIBLE);
		else
			label_block.setVisibility(View.GONE);

		
		// center icon
		ImageView imageView_center_icon=(ImageView) mView.findViewById(R.id.imageView_center_icon);
		imageView_center_icon.setImageDrawable(icon);
		imageView_center_icon.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
		
		// Largest square that fits in the circle minus its stroke: inner diameter divided by 1.4,
		// close to √2. With a radius of 100 and a stroke of 4, that is (100-8)*2/1.4 ≈ 131.
		float max_size_icons_for_square = ((size_internal_circle-(circleView.getStrokeWidth()*2))*2)/(1.4f);
		int max_size_icons = DpToPixel(48);
		if(icon!=null){
			// The icon takes the smaller of the inscribed square and the 48dp cap.
			if(max_size_icons_for_square < max_size_icons){
				imageView_center_icon.getLayoutParams().width =(int) max_size_icons_for_square; 
				imageView_center_icon.getLayoutParams().height = (int) max_size_icons_for_square;
				imageView_center_icon.requestLayout();
			}else{
				imageView_center_icon.getLayoutParams().width = max_size_icons; 
				imageView_center_icon.getLayoutParams().height = max_size_icons;
				imageView_center_icon.requestLayout();
			}
		}
		
		int icon_width;
		if(icon!=null){ 
			icon_width = icon.getIntrinsicWidth();
		}
		
		// Applies the stored rotation last, after the view and the connector boxes exist; rotate
		// returns at once if it matches the current rotation.
		rotate(module.getModuleFormat().rotation);
		
		return mView;
	}

	@Override
	public void updateLabel(final String label) {
		// Before generateView there is no view to update.
		if(mView == null) return;
		View view_label =  mView.findViewById(R.id.textView_label_block);
		if(!(view_label instanceof TextView)){
			return;
		}
		final TextView textView_label_block = (TextView) view_label;
		// The text is changed only on the UI thread through the Activity; with any other context
		// the call has no effect.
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
	 * This block has no main container: both clear and add throw, so callers must not use them
	 * here.
	 */
	@Override
	public void clearMainContainer() {
		throw new RuntimeException("Cant clear debug block");
	}

	@Override
	public void addMainContainer(View controlView, ViewGroup.LayoutParams params) {
		throw new RuntimeException("Cant add view to debug block");
	}

	@Override
	public void rotate(Rotation rotation) {
		// A null rotation toggles: NON becomes CW, anything else becomes NON.
		if(rotation == null){
			if(this.rotation == Rotation.NON){
				rotation = Rotation.CW;
			}else{
				rotation = Rotation.NON;
			}
		}
		// Returns early when nothing changes, so a repeated call does not swap the sides back.
		if(this.rotation == rotation) return;
		this.rotation = rotation;
		
		// As in the layout pass, connectors without a position are skipped.
		for (Connector connector : module.getConnectors()) {
			if(connector.getConnectorPosition() == null){
				continue;
			}
			if(connector.getConnectorPosition().getPos() != Position.LEFT && connector.getConnectorPosition().getPos() != Position.RIGHT) continue;
			connector.getConnectorPosition().setPos(connector.getConnectorPosition().getPos() == Position.RIGHT ? Position.LEFT : Position.RIGHT);
			// After the swap, right-side connectors face -π/2 and left-side ones face π/2.
			connector.getConnectorPosition().setTheta(connector.getConnectorPosition().Get_pos() == Position.RIGHT ? -Math.PI/2 : Math.PI/2);
		}
		// Places the connectors around the circle again, with the slot count of each side.
		layoutConnectorsCircular(null);

		LayoutInflater li =  LayoutInflater.from(context);
		// Reads the connector option preference again, so the rebuilt boxes follow the current
		// setting.
		boolean connectorOption = SessionManager.getInstance().getUiPreferences().isConnectorOptionEnabled();
		
		
		ConnectorCheckBoxes.addConnectorBoxesToLayout( li, module.getConnectors(), mView, context, width, Boolean.valueOf(connectorOption));
		
		// postInvalidate queues a redraw that may be requested from any thread; the circle view is
		// redrawn as well, because it draws the connector elements itself.
		mView.postInvalidate();
		circleView.postInvalidate();
	}
}
