/*
 * Binds a mixed list of add-entry models and DBRuntimeFile entries to a RecyclerView, choosing one
 * of two layouts per position by the runtime type of the item. File cells show a name, an icon, an
 * auto-running badge and ring colours, and every cell is resized to a square of item_size when
 * attached. Add cells take the click listeners directly. File cells route touches through a drag
 * listener that either starts a system drag and notifies ItemDragListener, or hands the events to
 * a gesture detector that turns taps and long presses into calls on the supplied listeners.
 */
package nio.runtime.home.OfflineFiles.adapters;

import android.content.ClipData;
import android.content.Context;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.GestureDetectorCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.DORRARO.runtime.DBRuntimeFile;
import com.generator.menus.views.FillColor;
import com.nio.core.applet.adapters.IconAdapter;
import com.ui.widget.RingGradient;

import java.lang.ref.WeakReference;
import java.util.List;

import nio.runtime.R;
import nio.runtime.home.OfflineFiles.items.AddExplorerModel;
import nio.runtime.home.listeners.ItemDragListener;

public class ExplorerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    View.OnClickListener onClickListener;
    View.OnLongClickListener onLongClickListener;
    ItemDragListener itemDragListener;
    /**
     * The caller's list is kept by reference, so getItemCount and binding always read its current
     * contents; whoever changes it must notify the adapter.
     */
    private List<Object> parallaxModelList;

    /**
     * Side length in pixels, applied to both width and height of each cell in
     * onViewAttachedToWindow; the constructor overwrites the default 100 with its size argument.
     */
    public int item_size = 100;

    public int getItemSize() {
        return item_size;
    }

    public ExplorerAdapter(Context context, List<Object> parallaxModelList, View.OnClickListener onClickListener, View.OnLongClickListener onLongClickListener, ItemDragListener itemDragListener, int size) {
        this.itemDragListener = itemDragListener;
        item_size = size;
        this.parallaxModelList = parallaxModelList;
        this.onClickListener = onClickListener;
        this.onLongClickListener = onLongClickListener;
        this.context = context;
    }

    @Override
    public int getItemViewType(int position) {

        // AddExplorerModel maps to type 0 and DBRuntimeFile maps to type 2; any other object also
        // falls back to 0.
        if (parallaxModelList.get(position) instanceof AddExplorerModel)
            return 0;
        else if (parallaxModelList.get(position) instanceof DBRuntimeFile)
            return 2;
        return 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type 2 inflates the file layout and every other value inflates the add layout, so this
        // test must stay in step with getItemViewType.
        if (viewType == 2) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_niofile_layaout, parent, false);
            return new FileViewHolder(view, onClickListener, onLongClickListener, itemDragListener);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_add_layaout, parent, false);
            return new AddViewHolder(view, onClickListener, onLongClickListener);
        }

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        Object parallaxModel = parallaxModelList.get(position);
        // The model is stored as the view's tag so that listeners, which only receive the View,
        // can recover the bound item.
        holder.itemView.setTag(parallaxModel);
        if (holder.getItemViewType() == 0) {
            AddViewHolder addViewHolder = (AddViewHolder) holder;
            AddExplorerModel addExplorerModel = (AddExplorerModel) parallaxModel;
        } else if (holder.getItemViewType() == 2) {
            FileViewHolder appViewHolder = (FileViewHolder) holder;
            WeakReference<FileViewHolder> appViewHolderWeakReference = new WeakReference<>(appViewHolder);
            DBRuntimeFile appTableFile = (DBRuntimeFile) parallaxModel;

            // Badge visibility and ring colours both follow AutoRunning, giving blue to cyan when
            // true and pink to red when false. Both branches set them, so a recycled holder never
            // keeps the previous item's state.
            appViewHolder.icon_autorunning.setVisibility(appTableFile.AutoRunning ? View.VISIBLE : View.GONE);
            if (appTableFile.AutoRunning) {
                appViewHolder.ring_gradient.setColors(0xff2196f3, 0xff00bcd4);
            } else {
                appViewHolder.ring_gradient.setColors(0xffe91e63, 0xfff44336);
            }
            // Favorite and lock badges are currently always hidden
            appViewHolder.icon_favorit.setVisibility(appTableFile.Favorite == null ? View.GONE : appTableFile.Favorite ? View.GONE : View.GONE);
            appViewHolder.icon_lock.setVisibility(appTableFile.Encrypted == null ? View.GONE : appTableFile.Encrypted ? View.GONE : View.GONE);

            appViewHolderWeakReference = new WeakReference<>(appViewHolder);
            appViewHolder.app_name.setText(appTableFile.Name);

            // Icon loading is left to the file model, using the shared Picasso instance from
            // IconAdapter and this holder's ImageView.
            appTableFile.loadImage(IconAdapter.getPicasso(context), context,
                    appViewHolder.app_icon);
        }
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        // Sizing is done on every attach rather than at creation, so a new item_size reaches cells
        // as they attach again.
        holder.itemView.getLayoutParams().height = item_size;
        holder.itemView.getLayoutParams().width = item_size;
    }

    @Override
    public int getItemCount() {
        return parallaxModelList.size();
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
    }

    /**
     * Add cells get a fixed green centre fill, and the plain click and long-click listeners are
     * attached directly to the item view.
     */
    public static class AddViewHolder extends RecyclerView.ViewHolder {

        FillColor fill_circle_center;

        public AddViewHolder(@NonNull View itemView, View.OnClickListener onClickListener, View.OnLongClickListener onLongClickListener) {
            super(itemView);

            fill_circle_center = (FillColor) itemView.findViewById(R.id.fill_circle_center);
            fill_circle_center.setColor(0xff4caf50);

            itemView.setOnClickListener(onClickListener);
            itemView.setOnLongClickListener(onLongClickListener);
        }
    }

    /**
     * Minimum milliseconds between finger down and a qualifying move before a drag starts. The
     * default 0 lets any large enough downward move start a drag.
     */
    int duration = 0;

    public void setDuration(int duration2) {
        duration = duration2;
    }

    /**
     * Kept non-static so its touch listener reads the adapter's current duration, which means
     * setDuration also affects holders that already exist.
     */
    public class FileViewHolder extends RecyclerView.ViewHolder {
        public TextView app_name;
        ItemDragListener itemDragListener;
        public ImageView app_icon;
        private View cardView;
        private View icon_favorit;
        private View icon_lock;
        public RingGradient ring_gradient;
        private View icon_autorunning;

        private class DragTouchListener implements View.OnTouchListener {
            GestureDetectorCompat detector;

            DragTouchListener(GestureDetectorCompat detector) {
                this.detector = detector;
            }

            /**
             * Y position of the last ACTION_DOWN in view coordinates; it is the baseline for the
             * downward-movement test.
             */
            float down_y = 0;

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    down_y = event.getY();
                }
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    Log.v("onTouch", "" + event.getY());
                    // Start dragging once the finger moved down after being held long enough
                    if (event.getY() - down_y > 10 && (event.getEventTime() - event.getDownTime()) > duration) {
                        // Example with duration 300: down at y=40, then a move at y=55 after 350
                        // ms passes, since 15 > 10 and 350 > 300. Any upward move gives a negative
                        // difference and never starts a drag.
                        ClipData data = ClipData.newPlainText("", "");
                        View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(app_icon);
                        // The item view itself is passed as the drag's local state, and it is then
                        // hidden so only the icon shadow is visible. Returning true keeps this
                        // move from reaching the detector.
                        view.startDrag(data, shadowBuilder, view, 0);
                        view.setVisibility(View.INVISIBLE);
                        itemDragListener.onItemDragStart(view);
                        return true;
                    }
                } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    // A cancelled gesture makes the view visible again.
                    view.setVisibility(View.VISIBLE);
                }

                // All other events go to the gesture detector, and its result becomes this
                // listener's return value. Because onDown returns true, the rest of the gesture
                // keeps arriving here.
                return detector.onTouchEvent(event);
            }
        }

        public FileViewHolder(@NonNull View itemView, View.OnClickListener onClickListener, View.OnLongClickListener onLongClickListener, ItemDragListener itemDragListener) {
            super(itemView);
            this.itemDragListener = itemDragListener;
            app_name = (TextView) itemView.findViewById(R.id.app_name);
            cardView = itemView.findViewById(R.id.cardView);
            ring_gradient = (RingGradient) itemView.findViewById(R.id.ring_gradient);
            app_icon = (ImageView) itemView.findViewById(R.id.app_icon);
            icon_favorit = itemView.findViewById(R.id.icon_favorit);
            icon_lock = itemView.findViewById(R.id.icon_lock);
            icon_autorunning = itemView.findViewById(R.id.icon_autorunning);
            // A single tap calls onClickListener and a long press calls onLongClickListener, both
            // with itemView. The remaining callbacks only log and consume the event.
            GestureDetectorCompat mDetector = new GestureDetectorCompat(
                    itemView.getContext(),
                    new GestureDetector.OnGestureListener() {
                        @Override
                        public boolean onDown(MotionEvent e) {
                            Log.v("mDetector", "onDown");
                            return true;
                        }

                        @Override
                        public void onShowPress(MotionEvent e) {
                            Log.v("mDetector", "onShowPress");
                        }

                        @Override
                        public boolean onSingleTapUp(MotionEvent e) {
                            Log.v("mDetector", "onSingleTapUp");
                            onClickListener.onClick(itemView);
                            return true;
                        }

                        @Override
                        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                            Log.v("mDetector", "onScroll");
                            return true;
                        }

                        @Override
                        public void onLongPress(MotionEvent e) {
                            Log.v("mDetector", "onLongPress");
                            onLongClickListener.onLongClick(itemView);
                        }

                        @Override
                        public boolean onFling(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                            Log.v("mDetector", "onFling");
                            return true;
                        }
                    }
            );

            // File cells get no setOnClickListener, so clicks and long clicks reach the listeners
            // only through this touch listener and its detector.
            itemView.setOnTouchListener(new DragTouchListener(mDetector));

        }
    }
}
