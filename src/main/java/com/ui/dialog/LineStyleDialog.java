/*
 * Shows a list of nine fixed float-array line styles, each drawn by a LineType view, and returns
 * the chosen array when OK is pressed. The array equal to the given style is preselected by
 * content comparison; if none matches, the first entry is selected. The selection is an index held
 * in LineStyleAdapter; tapping a row moves it, and the OK handler reads the array at that index.
 */
package com.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.generator.menus.views.LineType;
import com.nio.xcore.types.Callbacks.ResponseCallback;
import com.ui.gradient.GradientColors;

import java.util.ArrayList;

import ui.uicore.R;

public class LineStyleDialog
{
	static public void showLineStylePicker(Context context, String title, float[] style, final ResponseCallback<float[]> callback)
	{
		RecyclerView recycleview = new RecyclerView(context);
		recycleview.setLayoutManager(new LinearLayoutManager(context));
		
		
		ArrayList<float[]> all_styles = new ArrayList<>();
		all_styles.add(new float[]{10, 10});
		all_styles.add(new float[]{10, 0});
		all_styles.add(new float[]{8, 5});
		all_styles.add(new float[]{18, 5});
		all_styles.add(new float[]{10, 6, 2, 6});
		all_styles.add(new float[]{20, 5});
		all_styles.add(new float[]{30, 5});
		all_styles.add(new float[]{20, 10, 5, 10});
		all_styles.add(new float[]{15, 6, 2, 6});
		
		// Stays 0 when no entry matches the given style, so the first entry is preselected.
		int selected_index = 0;
		
		// indexOf finds the element by reference identity (arrays do not override equals), which
		// works because the loop passes the list's own array.
		for (float[] float_array : all_styles)
		{
			if (sameStyle(float_array, style))
				selected_index = all_styles.indexOf(float_array);
		}
		
		final LineStyleAdapter lineStyleAdapter = new LineStyleAdapter(all_styles);
		recycleview.setAdapter(lineStyleAdapter);
		
		// Sets the highlight before the dialog is shown, so the list opens with the match marked.
		lineStyleAdapter.selectIndex(selected_index);
		
		final MaterialDialog materialDialog = new MaterialDialog(context, title, R.drawable.ic_line_style_white_24dp, "OK", -14575885, GradientColors.dialog_BLUE, recycleview);
		
		materialDialog.setPositiveListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (callback != null)
					callback.NewValue(lineStyleAdapter.getSelectedStyle());
				
				materialDialog.dismiss();
			}
		});
		
		materialDialog.show();
	}
	
	/**
	 * Compares by content: lengths first, then each element. For example, {10, 10} and {10, 10, 0}
	 * differ by length; {8, 5} and {8, 6} differ at index 1.
	 */
	private static boolean sameStyle(float[] merged, float[] default_array)
	{
		if (merged.length != default_array.length)
			return false;
		
		for (int i = 0; i < merged.length; i++)
		{
			if (merged[i] != default_array[i])
				return false;
		}
		return true;
	}
	
	public static class LineStyleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
	{
		LineType rootview;
		LineStyleAdapter adapterCustom;
		
		
		public LineStyleViewHolder(View v, LineStyleAdapter adapter)
		{
			super(v);
			
			rootview = (LineType) v;
			
			adapterCustom = adapter;
		}
		
		/**
		 * The click listener is set again on every bind, since holders are reused across
		 * positions.
		 */
		public void bindStyle(float[] style)
		{
			rootview.setEffect(style);
			rootview.setOnClickListener(this);
		}
		
		@Override
		public void onClick(View v)
		{
			adapterCustom.selectIndex(getAdapterPosition());
		}
	}
	
	public static class LineStyleAdapter extends RecyclerView.Adapter
	{
		/**
		 * Starts at 0 and is set by showLineStylePicker before the dialog opens.
		 */
		int SelectedIndex;
		
		private ArrayList<float[]> mDataset;
		
		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
		{
			bindHolder((LineStyleViewHolder) holder, position);
		}
		
		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
		{
			return createHolder(parent, viewType);
		}
		
		public LineStyleAdapter(ArrayList<float[]> dataset)
		{
			mDataset = dataset;
		}
		
		public LineStyleViewHolder createHolder(ViewGroup parent, int viewType)
		{
			LineType lineType = new LineType(parent.getContext());
			
			
			lineType.setMinimumHeight(parent.getResources().getDimensionPixelSize(R.dimen.linetype_item_min_height));
			
			return new LineStyleViewHolder(lineType, this);
		}
		
		public void bindHolder(LineStyleViewHolder holder, int position)
		{
			holder.bindStyle(mDataset.get(position));
			// Rows that are not selected are reset to transparent, because recycled views may
			// still carry the highlight.
			if (position == SelectedIndex)
				holder.rootview.setBackgroundColor(-11677471);
			else
				holder.rootview.setBackgroundColor(Color.TRANSPARENT);
		}
		
		/**
		 * Notifies the old row, then the new one, so the highlight moves between exactly these two
		 * rows.
		 */
		public void selectIndex(int position)
		{
			notifyItemChanged(SelectedIndex);
			
			SelectedIndex = position;
			
			notifyItemChanged(SelectedIndex);
		}
		
		/**
		 * Returns the list's own array, not a copy.
		 */
		public float[] getSelectedStyle()
		{
			return mDataset.get(SelectedIndex);
		}
		
		
		@Override
		public int getItemCount()
		{
			return mDataset.size();
		}
	}
}
