/*
 * Shows a modal grid of icons from eight icon-font enums, one set at a time, with buttons that
 * swap the visible set and a search box that streams matches from every set. A single list,
 * myDataSet, is shared by the adapter, the set buttons, the search pipeline and the OK handler, so
 * each change to it is followed by an adapter notification. The selection is an index into that
 * list, kept by IconAdapter. A single tap moves it; a double tap or OK passes the icon at that
 * index to the callback, and Clear passes null. A static field remembers the last shown dialog, so
 * a new call or a double tap can close it.
 */
package com.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import com.mikepenz.fontawesome_typeface_library.FontAwesome;
import com.mikepenz.foundation_icons_typeface_library.FoundationIcons;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.iconics.typeface.IIcon;
import com.mikepenz.iconics.view.IconicsImageView;
import com.mikepenz.ionicons_typeface_library.Ionicons;
import com.mikepenz.meteocons_typeface_library.Meteoconcs;
import com.mikepenz.pixeden_7_stroke_typeface_library.Pixeden7Stroke;
import com.mikepenz.typeicons_typeface_library.Typeicons;
import com.mikepenz.weather_icons_typeface_library.WeatherIcons;
import com.nio.xcore.types.Callbacks.ResponseCallback;
import com.ui.dialog.rx.SearchViewRx;
import com.ui.gradient.GradientColors;
import nio.runtime.ui.GridAutofitSquerLayoutManager;
import com.ui.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import ui.uicore.R;

public class IconPickerDialog
{
	public static void showIconPicker(Context context, String title, IIcon icon, final ResponseCallback<IIcon> callback)
	{
		// Closes any picker that is still open, so only the dialog built below is tracked in
		// materialDialog_current.
		dismissCurrent();
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_icon_collection, null);
		
		RecyclerView mRecyclerView = (RecyclerView) view.findViewById(R.id.recycleview_collection);
		// The adapter keeps this same list reference, so the grid's content is swapped by clearing
		// and refilling the list in place, never by replacing it.
		ArrayList<IIcon> myDataSet = new ArrayList<>();
		// FontAwesome is the default set; the search filter restores it when the query becomes
		// empty.
		myDataSet.addAll(Arrays.asList(FontAwesome.Icon.values()));
		
		final IconAdapter mAdapter = new IconAdapter(myDataSet, context, callback);
		
		mRecyclerView.setAdapter(mAdapter);
		
		// Each set button replaces the list with one enum's values and rebinds the whole grid.
		// SelectedIndex is left unchanged, so after a switch it points at whichever icon now sits
		// at that position.
		view.findViewById(R.id.Fontawesome).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				myDataSet.clear();
				myDataSet.addAll(Arrays.asList(FontAwesome.Icon.values()));
				mAdapter.notifyDataSetChanged();
			}
		});
		view.findViewById(R.id.Material_Design).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				myDataSet.clear();
				myDataSet.addAll(Arrays.asList(GoogleMaterial.Icon.values()));
				mAdapter.notifyDataSetChanged();
			}
		});
		
		view.findViewById(R.id.Meteocons).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				myDataSet.clear();
				myDataSet.addAll(Arrays.asList(Meteoconcs.Icon.values()));
				mAdapter.notifyDataSetChanged();
			}
		});
		
		view.findViewById(R.id.Weather).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				myDataSet.clear();
				myDataSet.addAll(Arrays.asList(WeatherIcons.Icon.values()));
				mAdapter.notifyDataSetChanged();
			}
		});
		
		view.findViewById(R.id.Typeicons).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				myDataSet.clear();
				myDataSet.addAll(Arrays.asList(Typeicons.Icon.values()));
				mAdapter.notifyDataSetChanged();
			}
		});
		
		view.findViewById(R.id.Foundation).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				myDataSet.clear();
				myDataSet.addAll(Arrays.asList(FoundationIcons.Icon.values()));
				mAdapter.notifyDataSetChanged();
			}
		});
		
		view.findViewById(R.id.Ionicons).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				myDataSet.clear();
				myDataSet.addAll(Arrays.asList(Ionicons.Icon.values()));
				mAdapter.notifyDataSetChanged();
			}
		});
		
		view.findViewById(R.id.Pixden7Stroke).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				myDataSet.clear();
				myDataSet.addAll(Arrays.asList(Pixeden7Stroke.Icon.values()));
				mAdapter.notifyDataSetChanged();
			}
		});
		
		try
		{
			// indexOf returns -1 when the icon is null or not in the FontAwesome set;
			// getSelectedIcon then returns null until the user taps a cell.
			mAdapter.selectIndex(myDataSet.indexOf(icon));
		}
		catch (Exception ex)
		{
		}
		// 80 dp in pixels for the current screen; for example, at density 2.0 this is 160 px, and
		// the decoration below spaces items by 16 px.
		int min_size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, context.getResources().getDisplayMetrics());
		mRecyclerView.setLayoutManager(new GridAutofitSquerLayoutManager(context, min_size));
		mRecyclerView.setHasFixedSize(true);
		mRecyclerView.addItemDecoration(new SpaceItemDecoration(min_size / 10));
		
		
		final MaterialDialog materialDialog = new MaterialDialog(context, null, R.drawable.ic_image_white_24dp, context.getString(R.string.Button_OK), -14575885, GradientColors.dialog_BLUE, view);
		
		materialDialog.setPositiveListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// May pass null if the stored index is outside the current list, for example after
				// a search shrank it.
				if (callback != null)
					callback.NewValue(mAdapter.getSelectedIcon());
				materialDialog.dismiss();
			}
		});
		
		
		// Passing null lets the caller remove its icon rather than keep the old one.
		materialDialog.addButton("Clear", new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (callback != null)
					callback.NewValue(null);
				
				materialDialog.dismiss();
			}
		});
		
		SearchView searchView = (SearchView) view.findViewById(R.id.searchView);
		// The 300 ms debounce turns a burst of keystrokes into one query, and distinctUntilChanged
		// drops a query equal to the previous one. Results are observed on the main thread because
		// the filter and subscriber both modify the adapter's list.
		SearchViewRx.observeQuery(searchView).debounce(300, TimeUnit.MILLISECONDS).distinctUntilChanged().observeOn(AndroidSchedulers.mainThread()).filter(new Predicate<String>()
		{
			// An empty query restores the default icon set and lets no search through
			@Override
			public boolean test(String s) throws Exception
			{
				// Every changed query empties the grid before results arrive, so hits from an earlier
				// query never mix with new ones.
				myDataSet.clear();
				if (s.isEmpty())
				{
					myDataSet.addAll(Arrays.asList(FontAwesome.Icon.values()));
					mAdapter.notifyDataSetChanged();
					return false;
				}
				
				mAdapter.notifyDataSetChanged();
				return true;
			}
		}).switchMap(new Function()
		{
			@Override
			public Object apply(Object o) throws Exception
			{
				return apply((String) o);
			}
			
			public ObservableSource<IIcon> apply(final String s) throws Exception
			{
				Log.v("accept search", "apply= " + s);
				return searchIcons(s);
			}
		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Consumer()
				{
					@Override
					public void accept(Object o) throws Exception
					{
						accept((IIcon) o);
					}
					
					// Matches arrive one at a time and are appended. For example, with 3 hits
					// already shown, the fourth is added and reported inserted at index 3.
					public void accept(IIcon iof) throws Exception
					{
						Log.v("accept search", "result= " + iof);
						try
						{
							myDataSet.add(iof);
							mAdapter.notifyItemInserted(myDataSet.size() - 1);
							mRecyclerView.requestLayout();
						}
						catch (Exception ex)
						{
							ex.printStackTrace();
						}
					}
				}, new Consumer()
				{
					@Override
					public void accept(Object o) throws Exception
					{
						accept((Throwable) o);
					}
					
					public void accept(Throwable throwable) throws Exception
					{
					
					}
				});
		
		materialDialog_current = materialDialog;
		materialDialog.show();
	}
	
	static MaterialDialog materialDialog_current;
	
	/**
	 * Clears the reference even when it was already null, so a dismissed dialog is never dismissed
	 * twice through this path.
	 */
	private static void dismissCurrent()
	{
		if (materialDialog_current != null)
			materialDialog_current.dismiss();
		materialDialog_current = null;
	}
	
	/**
	 * Scans every set in ALL_ICONS order on the io scheduler and emits each match. The first four
	 * characters of each name are dropped before comparing, case-insensitively. A prefix match
	 * always counts; a match in the middle of the name counts only when the query has 3 or more
	 * characters. For example, for a name that becomes "arrow_up", the query "ar" matches, "up"
	 * does not, and "_up" does.
	 */
	private static Observable<IIcon> searchIcons(final String query)
	{
		return Observable.create(new ObservableOnSubscribe<IIcon>()
		{
			@Override
			public void subscribe(ObservableEmitter<IIcon> e) throws Exception
			{
				for (IIcon[] icon_Group : ALL_ICONS)
				{
					for (IIcon icon : icon_Group)
					{
						String name = icon.getName().substring(4);
						if (name.toLowerCase().startsWith(query.toLowerCase()) || (query.length() >= 3 && name.toLowerCase().contains(query.toLowerCase())))
						{
							e.onNext(icon);
						}
					}
				}
				e.onComplete();
			}
		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
	}
	
	/**
	 * Filled once in the static block; its order sets the order of search results.
	 */
	static ArrayList<IIcon[]> ALL_ICONS = new ArrayList<>();
	
	static
	{
		ALL_ICONS.add(FontAwesome.Icon.values());
		ALL_ICONS.add(GoogleMaterial.Icon.values());
		ALL_ICONS.add(Meteoconcs.Icon.values());
		ALL_ICONS.add(WeatherIcons.Icon.values());
		ALL_ICONS.add(Typeicons.Icon.values());
		ALL_ICONS.add(FoundationIcons.Icon.values());
		ALL_ICONS.add(Ionicons.Icon.values());
		ALL_ICONS.add(Pixeden7Stroke.Icon.values());
	}
	
	/**
	 * Supplies square icon cells for the shared list and highlights the cell at SelectedIndex.
	 */
	public static class IconAdapter extends RecyclerView.Adapter
	{
		/**
		 * Defaults to 0, so the first cell is highlighted until selectIndex is called.
		 */
		int SelectedIndex;
		
		private ArrayList<IIcon> mDataset;
		public GestureDetector gestureDetector;
		
		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
		{
			bindHolder((IconViewHolder) holder, position);
		}
		
		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
		{
			return createHolder(parent, viewType);
		}
		
		public IconAdapter(ArrayList<IIcon> myDataset, Context context, ResponseCallback<IIcon> callback)
		{
			mDataset = myDataset;
			// One detector is shared by every holder, so a double tap on any cell reaches the same
			// listener and reports this adapter's current selection.
			gestureDetector = new GestureDetector(context, new IconDoubleTapListener(this, callback));
		}
		
		/**
		 * Cells are built in code: 6 dp padding, a minimum height from resources and a background
		 * drawable.
		 */
		public IconViewHolder createHolder(ViewGroup parent, int viewType)
		{
			IconicsImageView iconicsImageView = new IconicsImageView(parent.getContext());
			int s = DisplayUtils.dpToPx(parent.getContext(), 6);
			iconicsImageView.setPadding(s, s, s, s);
			
			iconicsImageView.setMinimumHeight(parent.getResources().getDimensionPixelSize(R.dimen.icon_row_min_height));
			
			iconicsImageView.setBackgroundResource(R.drawable.button_white_focus_blue);
			
			return new IconViewHolder(iconicsImageView, this, gestureDetector);
		}
		
		
		public void bindHolder(IconViewHolder holder, int position)
		{
			holder.bindIcon(mDataset.get(position));
			// Only the selected position gets the tint; every other bound cell has its filter
			// reset, because holders are recycled between positions.
			if (position == SelectedIndex)
				holder.iconicsImageView.setColorFilter(-14575885);
			else
				holder.iconicsImageView.setColorFilter(0);
		}
		
		/**
		 * Notifies the old index, then the new one, so both cells rebind: the old one loses the
		 * tint and the new one gains it.
		 */
		public void selectIndex(int position)
		{
			notifyItemChanged(SelectedIndex);
			
			SelectedIndex = position;
			
			notifyItemChanged(SelectedIndex);
		}
		
		public IIcon getSelectedIcon()
		{
			// Guards against -1 from a failed indexOf and against an index left over from a longer
			// list.
			if (SelectedIndex < 0 || SelectedIndex >= mDataset.size())
			{
				return null;
			}
			return mDataset.get(SelectedIndex);
		}
		
		
		@Override
		public int getItemCount()
		{
			return mDataset.size();
		}
	}
	
	public static class IconViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
	{
		IconAdapter adapterCustom;
		GestureDetector gestureDetector;
		
		IconicsImageView iconicsImageView;
		
		public IconViewHolder(final IconicsImageView v, IconAdapter adapter, GestureDetector gestureDetector)
		{
			super(v);
			
			this.iconicsImageView = v;
			this.adapterCustom = adapter;
			this.gestureDetector = gestureDetector;
			// Each touch is fed to the shared detector so double taps are seen; the click listener
			// set next handles single taps.
			v.setOnTouchListener(new View.OnTouchListener()
			{
				@Override
				public boolean onTouch(View view, MotionEvent motionEvent)
				{
					return IconViewHolder.this.gestureDetector.onTouchEvent(motionEvent);
				}
			});
			v.setOnClickListener(this);
		}
		
		public void bindIcon(IIcon icon)
		{
			try
			{
				// The drawable is drawn in dark grey; a failure is only logged, and the cell keeps
				// whatever drawable it last showed.
				IconicsDrawable iconDrawble = new IconicsDrawable(iconicsImageView.getContext(), icon).color(Color.DKGRAY);
				
				iconicsImageView.setIcon(iconDrawble);
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
		
		@Override
		public void onClick(View v)
		{
			// getAdapterPosition gives the cell's current position, which stays correct after
			// items are inserted by a search.
			adapterCustom.selectIndex(getAdapterPosition());
		}
	}
	
	private static class IconDoubleTapListener extends GestureDetector.SimpleOnGestureListener
	{
		
		IconAdapter mAdapter;
		ResponseCallback<IIcon> callback;
		
		IconDoubleTapListener(IconAdapter IconAdapter, ResponseCallback<IIcon> callback)
		{
			this.mAdapter = IconAdapter;
			this.callback = callback;
		}
		
		/**
		 * Passes the current selection to the callback, then closes the picker through the static
		 * reference.
		 */
		@Override
		public boolean onDoubleTap(MotionEvent e)
		{
			Log.d("Double Tap", "Tapped at: (" + e.getX() + "," + e.getY() + ")");
			if (callback != null)
				callback.NewValue(mAdapter.getSelectedIcon());
			
			dismissCurrent();
			return true;
		}
		
		@Override
		public boolean onDown(MotionEvent e)
		{
			return false;
		}
	}
	
	/**
	 * Adds space on the left, right and bottom of every cell.
	 */
	public static class SpaceItemDecoration extends RecyclerView.ItemDecoration
	{
		private int space;
		
		public SpaceItemDecoration(int space)
		{
			this.space = space;
		}
		
		@Override
		public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
		{
			outRect.left = space;
			outRect.right = space;
			outRect.bottom = space;
			
			// Only the first item gets a top margin
			if (parent.getChildAdapterPosition(view) == 0)
			{
				outRect.top = space;
			}
		}
	}
}
