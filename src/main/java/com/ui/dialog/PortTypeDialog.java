/*
 * Shows port types as coloured buttons in horizontally scrolling rows, one row per group. The
 * groups are either all classified types or, when a list is passed, a single "Accepted types"
 * group. Tapping a button sends its type to the callback at once without closing the dialog; OK
 * only dismisses.
 */
package com.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;

import com.nio.xcore.material.COLOR;
import com.nio.xcore.module.connector.tags.PortTypeHelper;
import com.nio.xcore.module.connector.tags.PortTypeInterface;
import com.nio.xcore.types.Callbacks.ResponseCallback;
import com.ui.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PortTypeDialog
{
	static public void showPortTypePicker(Context context, String title, PortTypeInterface pti, PortTypeInterface[] pis, final ResponseCallback<PortTypeInterface> callback)
	{
		View.OnClickListener clickListener = new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The tag is set to the button's type when the button is built below; views
				// without such a tag are ignored.
				Object tag = v.getTag();
				if (tag != null && tag instanceof PortTypeInterface)
				{
					PortTypeInterface pti = (PortTypeInterface) tag;
					if (callback != null)
						callback.NewValue(pti);
				}
			}
		};
		
		LinearLayout linearLayout = new LinearLayout(context);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		
		Map<String, List<PortTypeInterface>> portTypeInterfaceMap = new HashMap<>();
		
		// A null or empty array means no restriction, so every classified type is offered.
		if (pis == null || pis.length == 0)
		{
			portTypeInterfaceMap = PortTypeHelper.getAll_classificated();
		}
		else
		{
			List<PortTypeInterface> elements = new ArrayList<>();
			for (int i = 0; i < pis.length; i++)
				elements.add(pis[i]);
			
			portTypeInterfaceMap.put("Accepted types", elements);
		}
		
		// Each entry becomes one horizontal row. When the map is built here it is a HashMap, so
		// row order is not defined by insertion.
		for (Map.Entry<String, List<PortTypeInterface>> entry : portTypeInterfaceMap.entrySet())
		{
			String classificationName = entry.getKey();
			List<PortTypeInterface> portTypeInterfaces = entry.getValue();
			
			LinearLayout scrollcontent = new LinearLayout(context);
			scrollcontent.setOrientation(LinearLayout.HORIZONTAL);
			
			
			HorizontalScrollView scrollView = new HorizontalScrollView(context);
			
			for (PortTypeInterface x : portTypeInterfaces)
			{
				AppCompatButton aci = new AppCompatButton(context);
				int padding = DisplayUtils.dpToPx(context, 8);
				// Background and text colour both come from the type's colour, so each button
				// shows its type's colour with contrasting text.
				aci.setBackgroundDrawable(COLOR.CreateGradient(x.getColor(), 0.85f, padding));
				aci.setText(x.getTitle());
				aci.setTextColor(COLOR.ContrastColor(x.getColor()));
				aci.setPadding(padding, padding, padding, padding);
				aci.setTag(x);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				int p = DisplayUtils.dpToPx(context, 8);
				layoutParams.setMargins(p, p, p, p);
				scrollcontent.addView(aci, layoutParams);
				aci.setOnClickListener(clickListener);
			}
			scrollView.addView(scrollcontent);
			linearLayout.addView(scrollView);
			
		}
		
		
		// The OK button only closes the dialog; types are reported by the button clicks.
		final MaterialDialog materialDialog = new MaterialDialog(context, title, -14575885, linearLayout);
		
		materialDialog.setPositiveListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				materialDialog.dismiss();
			}
		});
		
		materialDialog.show();
	}
}
