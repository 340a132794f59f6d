/*
 * Shows a list of LiveItems in a RecyclerView, where each row hosts an applet runtime's live view
 * plus its icon, title, description and a more menu. Binding moves the runtime's root view into
 * the row's frame and sizes the row from the item's expanded flag. When a runtime reports it is
 * ready, the listener set during bind asks the adapter to rebind that one row with the runtime as
 * payload, and that pass only refreshes the title and description. The more menu toggles
 * expansion, persists it and animates the row's height between the collapsed and expanded sizes.
 */
package nio.runtime.home.LiveTime.adabter;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.transition.ChangeBounds;
import androidx.transition.ChangeTransform;
import androidx.transition.TransitionManager;
import androidx.transition.TransitionSet;

import com.nio.core.applet.adapters.IconAdapter;
import com.nio.core.applet.format.types.AppletMeta;
import com.ui.utils.DisplayUtils;
import com.ui.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import nio.runtime.R;
import nio.runtime.page.AppletViewRuntime;
import nio.runtime.page.AppletViewRuntimeListener;

public class LiveItemAdapter extends RecyclerView.Adapter {
    private ArrayList<LiveItem> mDataSet;
    FragmentManager fragmentManager;
    Context context;
    int expandedSize;
    int colapsSize;
    ItemClickListener mRecycleItemClick;

    public LiveItemAdapter(Context context, ArrayList<LiveItem> dataSet, FragmentManager _fragmentManager) {
        super();

        fragmentManager = _fragmentManager;
        mDataSet = dataSet;
        this.context = context;

        // The pixel heights for expanded and collapsed rows are computed once per adapter from 540
        // dp and 150 dp, and both bind and attachItem choose between them.
        expandedSize = DisplayUtils.dpToPx(context, 540f);
        colapsSize = DisplayUtils.dpToPx(context, 150f);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createItemViewHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((LiveItemViewHolder) holder, position);
    }

    /**
     * RecyclerView binds through this overload: an empty payload list leads to a full bind, and
     * otherwise only the texts are refreshed.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {

        bindPayloads((LiveItemViewHolder) holder, position, payloads);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        attachItem((LiveItemViewHolder) holder);
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        detachItem((LiveItemViewHolder) holder);
    }

    /**
     * Interface for click callback
     */
    public interface ItemClickListener {
        void onItemClick(FrameLayout view, int position);
    }

    /**
     * The listener is read when a view holder is created, so setting it later only reaches holders
     * created after the call.
     */
    public void setItemClickListener(ItemClickListener itemClickListener) {
        mRecycleItemClick = itemClickListener;
    }

    @Override
    public int getItemCount() {
        Log.v("RecycleViewLiveNioFile", "getItemCount return " + mDataSet.size());
        return mDataSet.size();
    }


    public class LiveItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        LiveItem current_LiveItem;
        FrameLayout frameLayout;
        TextView textView_title, textView_description;
        AppCompatImageView imageView_icon;
        ImageView imageView_setting;
        AppCompatImageView imageView_more;
        ItemClickListener mRecycleItemClick;

        /**
         * One params instance per holder makes the runtime view fill the frame each time it is
         * added.
         */
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        /**
         * Reports the tap with the holder's current adapter position, so drags since binding are
         * reflected; taps do nothing when no listener was given at creation.
         */
        View.OnClickListener onClickListener_frame_container = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRecycleItemClick == null) return;
                mRecycleItemClick.onItemClick(frameLayout, getAdapterPosition());
            }
        };

        public LiveItemViewHolder(View v, ItemClickListener _mRecycleItemClick) {
            super(v);
            mRecycleItemClick = _mRecycleItemClick;
            frameLayout = v.findViewById(R.id.frame_container);
            textView_title = v.findViewById(R.id.textView_title);
            textView_description = v.findViewById(R.id.textView_description);


            imageView_setting = v.findViewById(R.id.imageView_setting);
            imageView_setting.setOnClickListener(this);


            frameLayout.setOnClickListener(onClickListener_frame_container);

            imageView_icon = v.findViewById(R.id.imageView_icon);
            imageView_more = v.findViewById(R.id.imageView_more);


        }

        public void bind(LiveItem liveItem, FragmentManager fragmentManager, LiveItemAdapter adapter) {
            current_LiveItem = liveItem;
            AppletViewRuntime runtime = liveItem.getViewRuntime();
            Log.v("RecycleViewLiveNioFile", "fragment= " + runtime);


            runtime.setVisible(false);


            if (frameLayout != null) {
                // A view can have only one parent, and after recycling another row may still hold
                // this runtime view, so it is detached first; addView would throw otherwise.
                frameLayout.removeAllViews();
                if (runtime.getRootView().getParent() != null)
                    if (runtime.getRootView().getParent() instanceof ViewGroup)
                        ((ViewGroup) runtime.getRootView().getParent()).removeView(runtime.getRootView());

                frameLayout.addView(runtime.getRootView(), params);
            }


            // A new listener is set on each bind and captures this item, so a recycled holder's
            // menu acts on the item it now shows.
            imageView_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showMoreMenu(LiveItemViewHolder.this,liveItem);
                }
            });

            // Size and visibility are applied directly, without animation, so a recycled row
            // matches its item's stored state, with a collapsed frame set to GONE.
            frameLayout.setVisibility(liveItem.isExpanded() ? View.VISIBLE : View.GONE);
            itemView.getLayoutParams().height = liveItem.isExpanded() ? expandedSize : colapsSize;
            itemView.requestLayout();
            // The listener looks up the item's current position in the data set when it fires.

            // Refresh the title and description once the applet and its meta are loaded
            runtime.setViewRuntimeListener(new AppletViewRuntimeListener() {
                @Override
                public void onViewRuntimeReady(AppletViewRuntime runTime) {
                    Log.v("onComplete", "runTime= " + runTime);
                    if (runTime == null || runTime.getApplet() == null || runTime.getAppletMeta() == null)
                        return;

                    Log.v("onComplete", "notifyItemRangeChanged runTime= " + runTime);
                    final int positionStart = adapter.mDataSet.indexOf(liveItem);
                    if (positionStart < 0) return;
                    // Passing the runtime as payload routes the rebind through bindPayloads, which
                    // updates only the texts instead of re-attaching the runtime view.
                    adapter.notifyItemRangeChanged(positionStart, 1,runTime);
                }
            });

            ImageLoader.loadImage(IconAdapter.getPicasso(context), itemView.getContext(),
                    imageView_icon, runtime.getFilePath(), R.drawable.ic_widgets_black_24dp);

            textView_title.setText(runtime.getFileName());
            textView_description.setText("NOT SET DESCRIPTION");

            // Meta that is already loaded is applied at once rather than waiting for the ready
            // callback.
            if(runtime.getAppletMeta()!=null)
                bindTimePayload(runtime);

        }

        /**
         * An empty or null meta title leaves the current title in place, which after bind is the
         * file name. An empty or null description shows the placeholder text.
         */
        public void bindTimePayload(AppletViewRuntime runTime) {
            Log.v("onComplete", "bindTimePayload runTime= " + runTime);
            if (runTime == null || runTime.getAppletMeta() == null) return;
            AppletMeta appletMeta = runTime.getAppletMeta();

            if (appletMeta.getTitle() != null && !appletMeta.getTitle().isEmpty())
                textView_title.setText(appletMeta.getTitle());

            textView_description.setText(appletMeta.getDescription() != null && !appletMeta.getDescription().isEmpty() ? appletMeta.getDescription() : "NOT SET DESCRIPTION");
        }

        @Override
        public void onClick(final View v) {
        }

        public void showMoreMenu(LiveItemViewHolder viewHolder,LiveItem liveItem) {
            final PopupMenu popupMenu = new PopupMenu(viewHolder.imageView_more.getContext(), viewHolder.imageView_more);
            popupMenu.getMenuInflater().inflate(R.menu.menu_item_more, popupMenu.getMenu());

            // The toggle entry names the action it would take: collapse while expanded, expand
            // while collapsed.
            popupMenu.getMenu().findItem(R.id.menu_live_more_collapse).setTitle(liveItem.isExpanded()?R.string.menu_live_collapse:R.string.menu_live_expand);

           popupMenu.show();
            popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {


                    if (item.getItemId() == R.id.menu_live_more_collapse) {
                        // The flag is flipped and persisted first, so the label and the animation
                        // below read the new state.
                        liveItem.setExpanded(!liveItem.isExpanded());

                        item.setTitle(liveItem.isExpanded()?R.string.menu_live_collapse:R.string.menu_live_expand);

                        final TransitionSet set = new TransitionSet()
                                .addTransition(new ChangeBounds())
                                .addTransition(new ChangeTransform())
                                .setDuration(870L);
                        set.setInterpolator(new AccelerateDecelerateInterpolator());
                        // The delayed transition animates bounds and transform changes inside the
                        // row during the next layouts, running alongside the height animator
                        // below.
                        TransitionManager.beginDelayedTransition((ViewGroup) viewHolder.itemView, set);

                        animateExpandCollapse(viewHolder.frameLayout,viewHolder.itemView, liveItem.isExpanded(), colapsSize, expandedSize);


                        return true;
                    }


                    // Returning false leaves other menu entries unconsumed here.
                    return false;
                }
            });

        }
    }

    /**
     * Animates rootview's height over 200 ms between the two sizes while hiding or showing the
     * content view. Collapsing fades the content out and then sets it INVISIBLE and disabled, so
     * it keeps its space while the row shrinks. Expanding shows and enables it before the height
     * grows. For example, collapsing with 450 and 1620 px steps the height from 1620 down to 450.
     */
    void animateExpandCollapse(final View yourCustomView, final View rootview, final boolean isVisible, int collapsedHeight, int expandedHeight) {
        ValueAnimator valueAnimator;

        if (!isVisible) {
            valueAnimator = ValueAnimator.ofInt(expandedHeight, collapsedHeight);
            Animation fadeAnim = new AlphaAnimation(1, 0);
            fadeAnim.setDuration(200);
            fadeAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    yourCustomView.setVisibility(View.INVISIBLE);
                    yourCustomView.setEnabled(false);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            yourCustomView.startAnimation(fadeAnim);
        } else {
            yourCustomView.setVisibility(View.VISIBLE);
            yourCustomView.setEnabled(true);
            valueAnimator = ValueAnimator.ofInt(collapsedHeight, expandedHeight);
        }
        valueAnimator.setDuration(200);
        valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation1) {
                Integer value = (Integer) animation1.getAnimatedValue();
                // Changing the existing params and requesting layout on every frame is what
                // resizes the row; without requestLayout, the new height waits for an unrelated
                // layout pass.
                rootview.getLayoutParams().height = value.intValue();
                rootview.requestLayout();
            }
        });
        valueAnimator.start();
    }

    public LiveItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // With attachToRoot false, RecyclerView attaches the row itself, while the parent still
        // supplies the layout params whose height bind and attachItem later change.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.live_niofile_item, parent, false);
        return new LiveItemViewHolder(view, mRecycleItemClick);
    }

    public void bindItem(LiveItemViewHolder holder, int position) {
        Log.v("RecycleViewLiveNioFile", "onBindViewHolder   " + holder + "   position=" + position);
        holder.bind(mDataSet.get(position), fragmentManager, this);
    }

    public void bindPayloads(LiveItemViewHolder holder, int position, List<Object> payloads) {
        Log.v("onComplete", "onBindViewHolder payloads= " + payloads.size());

        if (payloads.isEmpty()) {
            bindItem(holder, position);
            return;
        }

        for (Object object : payloads) {
            Log.v("onComplete", "onBindViewHolder payload :::::: " + object);

            // The cast holds because the only payload this adapter sends through
            // notifyItemRangeChanged is an AppletViewRuntime.
            holder.bindTimePayload((AppletViewRuntime) object);
        }
    }

    public void attachItem(LiveItemViewHolder holder) {
        Log.v("RecycleViewLiveNioFile", "onViewAttachedToWindow   " + holder);
        // Reapplies the stored height whenever the row reappears; a holder that has not been bound
        // yet defaults to the expanded size.
        holder.itemView.getLayoutParams().height = holder.current_LiveItem == null || holder.current_LiveItem.isExpanded() ? expandedSize : colapsSize;
    }

    public void detachItem(LiveItemViewHolder holder) {
        Log.v("RecycleViewLiveNioFile", "onViewDetachedFromWindow   " + holder);
    }
}
