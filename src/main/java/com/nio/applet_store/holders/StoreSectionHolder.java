/*
 * Binds a store section row: title, description, icon, and a nested vertical list of applets built
 * from the item's applet list. bindItem creates a fresh AppletAdapter on each bind, and that
 * adapter's constructor stores the applet list in the holder's listitems field. Both the adapter
 * and onAppletClick read that field. Tapping an applet row calls onAppletClick with its current
 * position, which builds a StoreItemDetailFragment for that applet and hands it to the
 * AppletActionListener host.
 */
package com.nio.applet_store.holders;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.DORRARO.store.StoreSubListItem;
import com.DORRARO.store.home.DBStoreHome;
import com.nio.applet_store.AppletActionListener;
import com.nio.applet_store.detail.StoreItemDetailFragment;
import com.nio.plugin_store.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.List;

public class StoreSectionHolder extends BaseHolder {

	public DBStoreHome item;
	public TextView titleTextView;
	public TextView descriptionTextView;
	RecyclerView recycleview_applets;
	ImageView imageView_icon;


	
	/**
	 * Set only by the AppletAdapter constructor; it stays null until a bind with a non-null applet
	 * list and afterwards keeps the last such list.
	 */
	private List<StoreSubListItem> listitems;

	public StoreSectionHolder(View v) {
		super(v);
		titleTextView = (TextView) v.findViewById(R.id.titleTextView);
		descriptionTextView = (TextView) v.findViewById(R.id.descriptionTextView);
		recycleview_applets = (RecyclerView) v.findViewById(R.id.recycleview_applets);
		imageView_icon = (ImageView) v.findViewById(R.id.imageView_icon);
	}


	@Override
	public void bindItem(int position, final DBStoreHome item) {

		this.item = item;

		titleTextView.setText(item.getName());
		descriptionTextView.setText(item.Title);


		// Without an applet list the nested list is hidden; with one, a new layout manager and
		// adapter replace whatever an earlier bind of this recycled holder set.
		if(item.getListApplets() != null) {
			recycleview_applets.setVisibility(View.VISIBLE);
			recycleview_applets.setHasFixedSize(false);
			LinearLayoutManager manager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
			manager.setOrientation(LinearLayoutManager.VERTICAL);
			recycleview_applets.setLayoutManager(manager);
			AppletAdapter myAdapter = new AppletAdapter(item.getListApplets());
			recycleview_applets.setAdapter(myAdapter);
			DividerItemDecoration mDividerItemDecoration = new DividerItemDecoration(getContext(), manager.getOrientation());
			// Holders are recycled, so the divider is added only on the first bind; without this
			// check each rebind would stack another divider.
			if(recycleview_applets.getItemDecorationCount() == 0) {
				recycleview_applets.addItemDecoration(mDividerItemDecoration);
			}
		} else {
			recycleview_applets.setVisibility(View.GONE);
		}

		// If Picasso throws IllegalArgumentException for the icon value, the placeholder drawable
		// is loaded directly instead.
		try {
			Picasso.get().load(item.getIcon())
					.placeholder(R.drawable.icon_disconnected_128)
					.fit().centerInside()
					.into(imageView_icon, new Callback() {
							@Override
							public void onSuccess() {
							}
							@Override
							public void onError(Exception e) {
							}
					});
		} catch(IllegalArgumentException e) {
			Picasso.get().load(R.drawable.icon_disconnected_128)
					.fit()
					.centerCrop()
					.into(imageView_icon);
		}

	}

	/**
	 * Does nothing unless the row's context implements AppletActionListener, or when the tapped
	 * holder has no adapter position (NO_POSITION).
	 */
	public void onAppletClick(int position, View v) {
		if(!(getContext() instanceof AppletActionListener)) return;
		if(position == RecyclerView.NO_POSITION) return;

		StoreSubListItem item = listitems.get(position);

		StoreItemDetailFragment f = new StoreItemDetailFragment();
		Bundle b = new Bundle();
		// These names match what bindApplet sets for the same position, so position 2 sends
		// transition-item-name2 and transition-item-icon2 to the detail fragment.
		b.putString("transitionName-item-name", "transition-item-name"+position);
		b.putString("transitionName-item-icon", "transition-item-icon"+position);
		b.putParcelable("item", item);
		f.setArguments(b);

		((AppletActionListener) getContext()).openDetail(recycleview_applets, f, "listItemDetail", v, position);
	}


	/**
	 * Shows one applet's name, developer and icon; the whole row is clickable.
	 */
	public class AppletItemHolder extends RecyclerView.ViewHolder {

		TextView textView_name;
		TextView textView_developer;
		ImageView imageView_icon;
		Button get_button2;

		public AppletItemHolder(View itemView) {
			super(itemView);
			textView_name = (TextView) itemView.findViewById(R.id.textView_name);
			textView_developer = (TextView) itemView.findViewById(R.id.textView_developer);
			imageView_icon = (ImageView) itemView.findViewById(R.id.imageView_icon);
			get_button2 = (Button) itemView.findViewById(R.id.get_button2);

			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// getAdapterPosition is read at click time, so the index reflects the holder's
					// current position rather than the one it was bound with.
					onAppletClick(getAdapterPosition(), view);
				}
			});
		}

		public void bindApplet(int position, StoreSubListItem item) {
			textView_name.setText(item.Name);

			textView_developer.setText(item.Developer);

			try {
				Picasso.get().load(item.Icon)
						.placeholder(R.drawable.icon_disconnected_128)
						.fit().centerInside()
						.into(imageView_icon, new Callback() {
					@Override
					public void onSuccess() {
					}
					@Override
					public void onError(Exception e) {
					}
				});
			} catch( IllegalArgumentException e) {
				Picasso.get().load(R.drawable.icon_disconnected_128)
						.fit()
						.centerCrop()
						.into(imageView_icon);
			}
			// Transition names need API 21 and follow the same scheme onAppletClick puts in the
			// arguments bundle.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				textView_name.setTransitionName("transition-item-name"+position);
				imageView_icon.setTransitionName("transition-item-icon"+position);
			}
		}
	}


	/**
	 * Uses the raw adapter type, so onBindViewHolder casts to AppletItemHolder; there is one view
	 * type, 0, and every row inflates list_applet_item.
	 */
	public class AppletAdapter  extends RecyclerView.Adapter {

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			bindItemHolder((AppletItemHolder) holder, position);
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return createItemHolder(parent, viewType);
		}

		@Override
		public int getItemViewType(int position) {
			return 0;
		}

		public AppletAdapter(List<StoreSubListItem> listitems) {
			StoreSectionHolder.this.listitems = listitems;
		}


		public AppletItemHolder createItemHolder(ViewGroup parent, int viewType) {
			View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_applet_item, parent, false);

			return new AppletItemHolder(convertView);
		}

		public void bindItemHolder(AppletItemHolder holder, int position) {
			StoreSubListItem item = listitems.get(position);
			holder.bindApplet(position, item);
		}

		@Override
		public int getItemCount() {
			// Counts the holder's listitems field, which is the list passed to the latest
			// AppletAdapter constructor.
			return listitems.size();
		}
	}

}
