/*
 * Detail screen for a StoreSubListItem passed as "item": onCreateView fills only the icon, name,
 * developer and price from the argument and sets transition names for name and icon. Banner, title
 * and colors wait for the server, filled by bindContent when loadContent's response arrives.
 * onActivityCreated picks up a DownloadListener activity and starts that load 300 ms later, while
 * the touch listener feeds the gesture detector and restores the drag on release as in the other
 * detail fragment.
 */
package com.nio.applet_store.detail;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.view.GestureDetectorCompat;

import com.DORRARO.store.StoreStyle;
import com.DORRARO.store.StoreSubListItem;
import com.SERVER.wwwniomatic.serverobjects.ContentResponse;
import com.nio.applet_store.download.DownloadListener;
import com.nio.applet_store.format.CountFormatter;
import com.nio.plugin_store.R;
import com.squareup.picasso.Picasso;
import com.ui.drawable.DrawableTinter;

public class StoreItemDetailFragment extends AbstractDetailFragment implements GestureDetector.OnDoubleTapListener, GestureDetector.OnGestureListener {
    AppCompatImageView icon_cafe;
    StoreSubListItem storeSubListItem;
    /**
     * Starts at 32 and is recomputed on each layout as factor times half the root width; 720 px
     * gives 0.1 * 720 / 2 = 36.
     */
    int minDistanceToDetectCloseInFling = 64/2;
    /**
     * moveViews reads the base class's field of the same name; only the layout listener here reads
     * this one.
     */
    float factor = 0.1f;

    LinearLayout detail_content;
    private TextView DetailTitle;
    private ImageView detail_imageView_icon;
    private ImageView movieImage;
    private TextView DetailName;
    private TextView DetailDeveloper;
    private TextView textViewLikes;
    View appbar_top;
    View nestedscrolllayout;
    View rootView;


    @Override
    View getNestedScrollView() {
        return nestedscrolllayout;
    }

    @Override
    View getAppbarTop() {
        return appbar_top;
    }

    @Override
    protected LinearLayout getDetailContent() {
        return detail_content;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Same layout as DBStoreHomeDetailFragment, so the same view ids are looked up.
        rootView = inflater.inflate(R.layout.applet_detail, container, false);

        movieImage = (ImageView) rootView.findViewById(R.id.movieImage);
        DetailName = (TextView) rootView.findViewById(R.id.DetailName);
        textViewLikes = (TextView) rootView.findViewById(R.id.textViewLikes);
        DetailDeveloper = (TextView) rootView.findViewById(R.id.DetailDeveloper);
        DetailTitle = (TextView) rootView.findViewById(R.id.DetailTitle);
        icon_cafe = (AppCompatImageView) rootView.findViewById(R.id.icon_cafe);
        detail_imageView_icon = (ImageView) rootView.findViewById(R.id.detail_imageView_icon);
        detail_content = (LinearLayout) rootView.findViewById(R.id.detail_content);


        /**
         * Load {@link Bundle} data
         */
        Bundle bundle = getArguments();
        // Without arguments storeSubListItem stays null, so no content loads and bindContent never
        // runs.
        if (bundle != null) {
            String transitionName_item_name = bundle.getString("transitionName-item-name");
            String transitionName_item_icon = bundle.getString("transitionName-item-icon");
            storeSubListItem = bundle.getParcelable("item");

            // Logs the id that the delayed load will request.
            if (storeSubListItem != null)
                Log.v("ListItemDetail", "id= " + storeSubListItem.getId());

            // Only name and icon get transition names; the banner has no shared element here
            // because it loads from the server later.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                DetailName.setTransitionName(transitionName_item_name);
                detail_imageView_icon.setTransitionName(transitionName_item_icon);
            }
            if (storeSubListItem != null) {

                // An empty or null URL clears the icon instead of leaving a previous drawable.
                if (!TextUtils.isEmpty(storeSubListItem.Icon)) {
                    Picasso.get().load(storeSubListItem.Icon).into(detail_imageView_icon);
                } else {
                    detail_imageView_icon.setImageDrawable(null);
                }

                DetailDeveloper.setText(storeSubListItem.Developer);
                // String.valueOf shows a null name as the text "null".
                DetailName.setText(String.valueOf(storeSubListItem.Name));
                // Price, formatted by CountFormatter, fills the likes field.
                textViewLikes.setText(CountFormatter.formatCount(storeSubListItem.Price));
            }

        }

        // Both must be found before the first touch, because moveViews and restoreViewScale use
        // them.
        appbar_top = rootView.findViewById(R.id.appbar_top);
        nestedscrolllayout = rootView.findViewById(R.id.nestedscrolllayout);


        mDetector = new GestureDetectorCompat(getContext(),this);
        mDetector.setOnDoubleTapListener(this);
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // The root consumes an event only when the detector does; since onDown returns
                // true, it claims every gesture start.
                boolean result = mDetector.onTouchEvent(event);
                // Release or cancel always snaps the views back, even after a fling.
                if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL)
                    restoreViewScale();

                return result;
            }
        });


        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        rootView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Keeps the threshold proportional to the current root width.
                minDistanceToDetectCloseInFling = (int) (factor * v.getWidth() / 2);
            }
        });

        // The request starts 300 ms later; the isAdded check drops it when the fragment was
        // removed in between.
        rootView.postDelayed(new Runnable() {
            @Override
            public void run() {

                if (!isAdded()) return;
                /**
                 * Load Content
                 */
                if (storeSubListItem != null)
                    loadContent(storeSubListItem.getId());
            }
        },300);


        // Assigned before the delayed load runs, so LIST adapters built from the response receive
        // the listener.
        if (getActivity() instanceof DownloadListener) {
            mAppletStoreDownloadInterface = (DownloadListener)getActivity();
        }
    }

    @Override
    protected void bindContent(ContentResponse contentResponse) {
        /**
         * Bind the server response data
         */

        Log.v("ListItemDetail", "serverResponseStoreContent= " + contentResponse);

        // The banner comes only from the response; an empty URL clears the image.
        if (!TextUtils.isEmpty(contentResponse.Banner)) {
            Picasso.get().load(contentResponse.Banner).into(movieImage);
        } else {
            movieImage.setImageDrawable(null);
        }

        DetailTitle.setText(contentResponse.Title);

        // A missing style falls back to a default StoreStyle, so every text view and the icon get
        // a color even when the server sends none.
        StoreStyle styleItem = contentResponse.styleItem;
        if (styleItem == null) {
            styleItem = new StoreStyle();
        }

        DetailDeveloper.setTextColor(styleItem.getTextColorInt());
        DetailName.setTextColor(styleItem.getTextColorInt());
        textViewLikes.setTextColor(styleItem.getTextColorInt());
        DetailTitle.setTextColor(styleItem.getTextColorInt());
        DrawableTinter.tint(icon_cafe, styleItem.getTextColorInt());

        // Glow in the background color around the name, set once the style is known.
        DetailName.setShadowLayer(4f, 0, 0, styleItem.getBackgroundColorInt());
    }

}
