/*
 * Abstract base for a fragment that shows a vertical, swipe-refreshable list of StoreListItem rows
 * which loads more as it scrolls. Once the activity exists, onActivityCreated picks up the
 * activity's optional scroll-feedback listeners and calls initRecyclerView. That method wires the
 * subclass's RecyclerView and SwipeRefreshLayout to the inner ItemsAdapter and routes load-more,
 * refresh and fling events back to abstract hooks. The fragment and ItemsAdapter share one
 * listitems field: subclasses fill it, and the adapter reads it for every count and bind.
 * Subclasses supply the layouts, view types, holder creation and binding.
 */
package com.nio.applet_store;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.melsatia.ActionListener;
import com.melsatia.PositionListener;
import com.model.StoreListItem;
import com.nio.applet_store.touch.EndlessRecyclerOnScrollListener;
import com.ui.dialog.MessageDialog;
import com.ui.dialog.IconPickerDialog.SpaceItemDecoration;
import com.ui.utils.DisplayUtils;

import java.util.ArrayList;


public abstract class BaseListFragment<T extends StoreListItem, E extends RecyclerView.ViewHolder> extends Fragment {
	protected RecyclerView MyRecyclerView;
	protected ItemsAdapter myAdapter;

	public ItemsAdapter getMyAdapter() {
		return myAdapter;
	}
	
	
	protected Activity activity;
	protected View rootview;
	
	/**
	 * Starts empty so the adapter has a non-null list before any data arrives; the adapter's
	 * constructor and setItems replace this reference.
	 */
	protected ArrayList<T> 		listitems = new ArrayList<>();

	
	
	/**
	 * Both stay null unless the host activity implements the matching interface; only
	 * mOverScrollFeedback is read here, and always behind a null check.
	 */
	protected ActionListener mOverScrollFeedback;
	protected PositionListener mStatusUpdateFeedback;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		
	}
 
	@Override
	public void onPause() {
		super.onPause();
		Log.i("HomePagesAbstract", "onPause");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);


		// Inflated without attaching to container, because the fragment manager adds the returned
		// view itself.
		return inflater.inflate(getLayoutResId(), container, false);


	}

	protected abstract int getLayoutResId();

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Runs after onCreateView, so getView returns the inflated layout and the subclass hooks
		// called from initRecyclerView can look up views in it.
		rootview = getView();
		this.activity = getActivity();
		
		if(activity instanceof ActionListener)
			mOverScrollFeedback = (ActionListener) activity;

		if(activity instanceof PositionListener)
			mStatusUpdateFeedback = (PositionListener) activity;

		initRecyclerView();

	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
	    super.setUserVisibleHint(isVisibleToUser);
	}

	
	/**
	 * Meant to run once per view; a second call would stack another item decoration and more
	 * scroll listeners on the same RecyclerView.
	 */
	public void initRecyclerView() {

		MyRecyclerView = createRecyclerView();
		MyRecyclerView.setHasFixedSize(false);


		LinearLayoutManager manager = new LinearLayoutManager(getActivity(),
				LinearLayoutManager.VERTICAL, false);
		manager.setOrientation(LinearLayoutManager.VERTICAL);
		MyRecyclerView.setLayoutManager(manager);


		// 12 dp spacing between rows, converted to pixels for the current screen density.
		MyRecyclerView.addItemDecoration(new SpaceItemDecoration(DisplayUtils.dpToPx(getContext(), 12.0F)));
		

		myAdapter = new ItemsAdapter(listitems);
		MyRecyclerView.setAdapter(myAdapter);

		
		// Passes visibleItemCount as the argument to onLoadMore and stops asking for more once it
		// reaches 100: at 99 a load is requested, at 100 none is.
		endlessRecyclerOnScrollListener = new EndlessRecyclerOnScrollListener(manager) {
			@Override
			public void onLoadMore(int current_page, int visibleItemCount) {
				
				Log.v("onLoadMore", "current_page: " + current_page);
				Log.v("onLoadMore", "visibleItemCount: " + visibleItemCount);
				if(visibleItemCount < 100) {
					BaseListFragment.this.onLoadMore(visibleItemCount);
				}
			}
		};
		MyRecyclerView.addOnScrollListener(endlessRecyclerOnScrollListener);
		
		
		
		// getSwipeRefreshLayout must not return null here; each pull-to-refresh calls the subclass
		// onRefresh.
		getSwipeRefreshLayout().setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				BaseListFragment.this.onRefresh();
			}
		});

		// initViews runs last, after the adapter and listeners exist, so subclass setup can use
		// myAdapter.
		initScrollListeners();
		
		initViews();
	}
	
	private void initScrollListeners() {
		// Returning false lets RecyclerView run its own fling; the velocities reach the host
		// feedback only while that feedback is not enabled.
		MyRecyclerView.setOnFlingListener(new RecyclerView.OnFlingListener() {

			@Override
			public boolean onFling(int velocityX, int velocityY) {

				BaseListFragment.this.onFling(velocityX, velocityY);

				Log.v("Hotlink Fragment", "onFling    velocityY: " + velocityY);

				if(mOverScrollFeedback!= null && !mOverScrollFeedback.isEnabled()) {
					mOverScrollFeedback.onPositionChanged(velocityX, velocityY);
				}

				return false;
			}
		});

		// While the host feedback is enabled, it is reset each time scrolling comes to rest.
		MyRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);

				Log.v("Hotlink Fragment", "onScrollStateChanged    newState: " + newState);

				if(mOverScrollFeedback!= null && mOverScrollFeedback.isEnabled()) {

					if (newState == RecyclerView.SCROLL_STATE_IDLE) {
						mOverScrollFeedback.reset();
					}
				}
			}
		});
	}

	protected abstract RecyclerView createRecyclerView();

	protected abstract SwipeRefreshLayout getSwipeRefreshLayout();

	protected abstract void initViews();

	EndlessRecyclerOnScrollListener endlessRecyclerOnScrollListener;


	protected abstract void onFling(int velocityX, int velocityY);

	protected abstract void onLoadMore(int current_page);

	protected abstract void onRefresh();


	protected abstract void bindItem(E holder, int position, T item);

	protected abstract int getItemLayout(int viewType);

	protected abstract int getViewType(int position);

	/**
	 * Binds rows from the fragment's listitems and hands layouts, view types, holder creation and
	 * binding to the fragment's abstract methods.
	 */
	public class ItemsAdapter extends RecyclerView.Adapter<E> {
		
		public ItemsAdapter(ArrayList<T> listitems) {
			// The fragment field now points at the passed list, so later changes to that list
			// appear in the adapter after a notify call.
			BaseListFragment.this.listitems = listitems;
		}

		@Override
		public int getItemViewType(int position) {
			return getViewType(position);
		}

		@Override
		public E onCreateViewHolder(ViewGroup parent, int viewType) {

			View convertView = LayoutInflater.from(parent.getContext()).inflate(getItemLayout(viewType), parent, false);

			return BaseListFragment.this.createViewHolder(convertView, viewType);
		}

		@Override
		public void onBindViewHolder(E holder, int position) {

			// Guards positions at or past the end: with 3 items, position 3 gives 3 - 3 - 1 = -1,
			// so an error dialog shows and the row is left unbound.
			if(listitems.size() - position - 1 <0 ) {

				MessageDialog.show(getActivity(), "Error in loading!", "Server error");
				return;
			}

			T item = listitems.get(position);

			bindItem(holder, position, item);
		}

		@Override
		public int getItemCount() {
			return listitems.size();
		}



		public void setItems(ArrayList<T> listitems) {
			// Swaps in the whole list and redraws every row, with no per-item change animations.
			BaseListFragment.this.listitems = listitems;
			notifyDataSetChanged();
		}
	}

	protected abstract E createViewHolder(View convertView, int viewType);
}
