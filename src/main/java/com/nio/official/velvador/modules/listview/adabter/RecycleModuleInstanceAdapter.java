package com.nio.official.velvador.modules.listview.adabter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.nio.official.velvador.modules.base.InstanceView;

import java.io.File;

import nio.core_nio.R;

/**
 * Shows each JSON object of the data set in a row built from the configured instance view file. If
 * no usable view comes from that file, a fixed placeholder row is used instead.
 */
public class RecycleModuleInstanceAdapter extends RecyclerView.Adapter<RecycleModuleInstanceAdapter.ViewHolder> {
	
	
	private JsonArray mDataSet;
	private Context context;
	private File instanceViewFile;
	/**
	 * Until configureInstanceView is called every attached row gets the MATCH_PARENT height.
	 */
	private int min_height=ViewGroup.LayoutParams.MATCH_PARENT;
	
	private static final String TAG_LOG = RecycleModuleInstanceAdapter.class.getSimpleName();
	
	static String getLogTag() {
		return TAG_LOG;
	}
	
	
	
	// Return the size of your dataset (invoked by the layout manager)
	@Override
	public int getItemCount() {
		// The data set is never null-checked, so it must be set before the RecyclerView asks for
		// the count.
		return mDataSet.size();
	}
	
	
	/**
	 * Called when RecyclerView needs a new {@link RecyclerView.ViewHolder} of the given type to represent
	 * an item.
	 * <p>
	 * This new ViewHolder should be constructed with a new View that can represent the items
	 * of the given type. You can either create a new View manually or inflate it from an XML
	 * layout file.
	 * <p>
	 * The new ViewHolder will be used to display items of the adapter using
	 * {@link #onBindViewHolder(RecyclerView.ViewHolder, int, List)}. Since it will be re-used to display
	 * different items in the data set, it is a good idea to cache references to sub views of
	 * the View to avoid unnecessary {@link View#findViewById(int)} calls.
	 *
	 * @param parent   The ViewGroup into which the new View will be added after it is bound to
	 *                 an adapter position.
	 * @param viewType The view type of the new View.
	 * @return A new ViewHolder that holds a View of the given view type.
	 * @see #getItemViewType(int)
	 * @see #onBindViewHolder(RecyclerView.ViewHolder, int)
	 */
	@NonNull
	@Override
	public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		RecycleModuleInstanceAdapter.ViewHolder vh=createInstanceViewHolder(parent,viewType);
		return vh;
	}
	
	/**
	 * Called by RecyclerView to display the data at the specified position. This method should
	 * update the contents of the {@link RecyclerView.ViewHolder#itemView} to reflect the item at the given
	 * position.
	 * <p>
	 * Note that unlike {@link android.widget.ListView}, RecyclerView will not call this method
	 * again if the position of the item changes in the data set unless the item itself is
	 * invalidated or the new position cannot be determined. For this reason, you should only
	 * use the <code>position</code> parameter while acquiring the related data item inside
	 * this method and should not keep a copy of it. If you need the position of an item later
	 * on (e.g. in a click listener), use {@link RecyclerView.ViewHolder#getAdapterPosition()} which will
	 * have the updated adapter position.
	 * <p>
	 * Override {@link #onBindViewHolder(RecyclerView.ViewHolder, int, List)} instead if Adapter can
	 * handle efficient partial bind.
	 *
	 * @param holder   The ViewHolder which should be updated to represent the contents of the
	 *                 item at the given position in the data set.
	 * @param position The position of the item within the adapter's data set.
	 */
	@Override
	public void onBindViewHolder(@NonNull RecycleModuleInstanceAdapter.ViewHolder holder, int position) {
		bindItem(holder,position);
	}
	
	
	/**
	 * Called when a view created by this adapter has been attached to a window.
	 * <p>
	 * <p>This can be used as a reasonable signal that the view should be displayed.</p>
	 *
	 * @param holder Holder of the view being attached
	 */
	@Override
	public void onViewAttachedToWindow(@NonNull RecycleModuleInstanceAdapter.ViewHolder holder) {
		// The height is rewritten on every attach, so a recycled row always takes the current
		// min_height rather than whatever height it had before.
		resetItemHeight(holder);
	}
	
	/**
	 * Called when a view created by this adapter has been detached from its window.
	 * <p>
	 * <p>Becoming detached from the window is not necessarily a permanent condition;
	 * the consumer of an Adapter's views may choose to cache views offscreen while they
	 * are not visible, attaching and detaching them as appropriate.</p>
	 *
	 * @param holder Holder of the view being detached
	 */
	@Override
	public void onViewDetachedFromWindow(@NonNull RecycleModuleInstanceAdapter.ViewHolder holder) {
		releaseViewHolder(holder);
		
	}
	
	
	// ----------------------Release object ---------------------------//
	
	public void releaseViewHolder(@NonNull RecycleModuleInstanceAdapter.ViewHolder holder) {
	
	}
	
	
	public static class ViewHolder extends RecyclerView.ViewHolder {
		InstanceView instanceView;
		
		public ViewHolder(View v, InstanceView instanceView) {
			super(v);
			this.instanceView = instanceView;
		}
		
		void setJsonData(JsonObject jsonObject) {
			// Placeholder rows have no instance view, so binding them is skipped and the fixed
			// layout stays as inflated.
			Log.v(getLogTag(), "jsonObject= " + jsonObject + "   instanceView= " + this.instanceView);
			if (this.instanceView != null) {
				this.instanceView.bindView(jsonObject);
			}
		}
		
	}
	
	
	public RecycleModuleInstanceAdapter(Context context, JsonArray myDataset) {
		mDataSet = myDataset;
		this.context = context;
	}
	
	
	
	// Create new views (invoked by the layout manager)
	public ViewHolder createInstanceViewHolder(ViewGroup parent, int viewType) {
		// create a new view
		if (instanceViewFile != null) {
			// A new InstanceView is created from the file for every holder. If any step returns
			// null, the code falls through to the placeholder row.
			InstanceView instanceView = InstanceView.create(this.context, instanceViewFile);
			if (instanceView != null) {
				ViewGroup view = instanceView.createView();
				if (view != null) {
					ViewHolder vh = new ViewHolder(view, instanceView);
					return vh;
				}
			}
		}
		
		
		// The last argument is false because RecyclerView attaches the row itself.
		View v = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.layout_row_no_themplate_layout_selected, parent, false);
		ViewHolder vh = new ViewHolder(v, null);
		
		
		return vh;
	}
	
	// Replace the contents of a view (invoked by the layout manager)
	public void bindItem(ViewHolder holder, int position) {
		// - get element from your dataset at this position
		// - replace the contents of the view with that element
		
		JsonObject jsonObjectRoot = mDataSet.get(position).getAsJsonObject();
		
		holder.setJsonData(jsonObjectRoot);
	}
	
	
	/**
	 * Only holders created after this call use the new file. Existing holders pick up the new
	 * height at their next attach.
	 */
	public void configureInstanceView(File instanceViewFile, int min_view_height) {
		this.instanceViewFile = instanceViewFile;
		this.min_height=min_view_height;
	}
	
	/**
	 * This only swaps the reference. The caller has to notify the adapter so rows are rebound.
	 */
	public void setDataSet(JsonArray dataSet) {
		this.mDataSet = dataSet;
	}
	
	public JsonArray getDataSet() {
		return this.mDataSet;
	}
	
	
	public void resetItemHeight(ViewHolder holder) {
		holder.itemView.getLayoutParams().height = min_height;
	}
	
}
