/*
 * Base for the store detail screens: loadContent fetches a detail record by id, passes it to the
 * subclass's bindContent, then appends one inflated view per content entry (text, image, link or
 * nested applet list) to the LinearLayout from getDetailContent. Subclasses supply the header,
 * scroll view and content container through the abstract getters, and these must be set before a
 * response arrives. Scroll gestures routed to this class drag the header and content through
 * moveViews, and restoreViewScale animates them back. A fast downward fling notifies the activity
 * when it implements AppletActionListener.
 */
package com.nio.applet_store.detail;

import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.GestureDetectorCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.DORRARO.store.content.ContentObject;
import com.DORRARO.store.content.ContentType;
import com.SERVER.wwwniomatic.serverobjects.ContentResponse;
import com.c.ServerApi;
import com.nio.applet_store.AppletActionListener;
import com.nio.applet_store.detail.adapter.AppletListAdapter;
import com.nio.applet_store.download.DownloadListener;
import com.nio.plugin_store.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class AbstractDetailFragment extends Fragment implements GestureDetector.OnDoubleTapListener, GestureDetector.OnGestureListener {
    /**
     * Fraction of each scroll step that moveViews applies as translation; a 50 px step moves the
     * views 5 px.
     */
    float factor =0.1f;
    /**
     * Captures the value of a "v=" parameter up to the first whitespace, '&' or '#'; for
     * "watch?v=abc123&t=9" group 1 is "abc123".
     */
    static final Pattern patternYoutubeID =
            Pattern.compile("v=([^\\s&#]*)",Pattern.MULTILINE);
    /**
     * While true, restoreViewScale leaves the views where they are.
     */
    boolean onDeleteMode = false;
    String DEBUG_TAG = "DEBUG_TAG";

    abstract View getNestedScrollView();

    abstract View getAppbarTop();

    /**
     * Subclasses create this and feed it touch events, registering this class as both its gesture
     * and double-tap listener.
     */
    protected GestureDetectorCompat mDetector;

    /**
     * Called once per response, before the content entries are appended and only while the
     * fragment is added, so a subclass can fill its header from the response.
     */
    protected abstract void bindContent(ContentResponse contentResponse);

    /**
     * Called again for every entry, so it must keep returning the same non-null container.
     */
    protected abstract LinearLayout getDetailContent();


    /**
     * Handed to every AppletListAdapter built for LIST entries; stays null unless a subclass
     * assigns it.
     */
    DownloadListener mAppletStoreDownloadInterface;


    /**
     * Each call appends after views already present, so loading twice into the same fragment shows
     * the content twice.
     */
    public void loadContent(long id){
        final LayoutInflater li = LayoutInflater.from(getContext());

        // onComplete does nothing; onError logs and shows a short message, so a failed request
        // leaves only what the subclass already showed.
        ServerApi.getStoreDetail(id).subscribe(new io.reactivex.observers.DisposableObserver() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {
                Log.e(DEBUG_TAG, "loadContent failed", e);
                // getContext is null once the fragment is detached, so the Toast is shown only
                // while it is added.
                if (isAdded()) {
                    Toast.makeText(getContext(), "Could not load details", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onNext(Object s) {
                // Each emitted item is cast to ContentResponse before binding.
                handleResponse((ContentResponse) s);
            }

            public void handleResponse(ContentResponse contentResponse) {

                // Drops a response that arrives after the fragment was removed, before any view is
                // touched.
                if (!isAdded()) return;

                bindContent(contentResponse);

                // A response without a list still has its header bound; only the body stays empty.
                if (contentResponse.ContentList == null) return;

                for (ContentObject contentObject : contentResponse.ContentList) {

                    // Each entry has its own try, so an exception from one entry is printed and
                    // skipped while the later entries still render.
                    try {


                        // Entry types other than the four handled here match no branch and add
                        // nothing.
                        if (contentObject.contentType == ContentType.TEXT) {
                            // The container is passed only for layout params; attach is false
                            // because addView attaches the view below.
                            View viewText = li.inflate(R.layout.text_content_layout,getDetailContent(), false);
                            TextView textView = viewText.findViewById(R.id.text);
                            // ContentText is parsed as HTML, so tags in the server text become
                            // formatting.
                            textView.setText(Html.fromHtml(contentObject.ContentText));
                            getDetailContent().addView(viewText);
                        } else

                        if (contentObject.contentType == ContentType.IMAGE) {

                            View viewImage = li.inflate(R.layout.image_content_layout, getDetailContent(),false);
                            ImageView imageView = viewImage.findViewById(R.id.image);
                            TextView subtitle = viewImage.findViewById(R.id.subtitle);
                            subtitle.setText(Html.fromHtml(contentObject.ContentText));
                            // Without a URL no load runs and the layout's own image stays.
                            if (!TextUtils.isEmpty(contentObject.ContentImageUrl)) {
                                Picasso.get().load(contentObject.ContentImageUrl).into(imageView);
                            }
                            getDetailContent().addView(viewImage);

                        } else

                        if (contentObject.contentType == ContentType.LINK) {
                            View viewLink= li.inflate(R.layout.content_link_layout, getDetailContent(),false);
                            ImageView imageView = viewLink.findViewById(R.id.image);
                            TextView subtitle = viewLink.findViewById(R.id.subtitle);
                            ImageView imageView_preview = viewLink.findViewById(R.id.imageView_preview);
                            // Hidden until a thumbnail loads successfully, so links without one
                            // show no empty preview.
                            imageView_preview.setVisibility(View.GONE);

                            final String link = contentObject.Link;
                            String subtitleString = contentObject.ContentText;
                            // With no caption the raw link is shown instead.
                            if (TextUtils.isEmpty(subtitleString)) {
                                subtitleString = link;
                            }
                            subtitle.setText(Html.fromHtml(subtitleString));
                            if (!TextUtils.isEmpty(contentObject.ContentImageUrl)) {
                                // A server-supplied image takes priority over the site icons
                                // chosen below; fit waits until the view has been measured.
                                Picasso.get().load(contentObject.ContentImageUrl).fit().centerInside().into(imageView);
                            } else {
                                // No image given: pick an icon by the link's site
                                int imageResId = 0;
                                // Plain substring checks in order, so a link containing both
                                // "github" and "youtube" gets the first icon; a null link throws
                                // here and the entry is skipped by the catch.
                                if (link.contains("github")) {
                                    imageResId = R.drawable.github;

                                } else if (link.contains("youtube")) {
                                    imageResId = R.drawable.ic_youtube;

                                    final ImageView previewImage = imageView_preview;
                                    Matcher matcher = patternYoutubeID.matcher(link);
                                    // Only links with a v= parameter get a preview; others keep
                                    // just the icon.
                                    if (matcher.find()) {
                                        /**
                                         * Image URL:
                                         * https://img.youtube.com/vi/"+youtubeID+"/0.jpg
                                         */
                                        Picasso.get().load("https://img.youtube.com/vi/"+matcher.group(1)+"/0.jpg").into(previewImage,new Callback()
                                        {
                                            @Override
                                            public void onSuccess()
                                            {
                                                // Revealed only on success; on error the preview
                                                // stays GONE.
                                                previewImage.setVisibility(View.VISIBLE);
                                            }

                                            @Override
                                            public void onError(Exception e)
                                            {

                                            }
                                        });
                                        Log.v("previewimage","https://img.youtube.com/vi/"+matcher.group(1)+"/0.jpg");
                                    }

                                } else if (link.contains("telegram")) {
                                    imageResId = R.drawable.telegram;
                                }
                                // Zero means no site matched, leaving the image the layout
                                // defines.
                                if (imageResId > 0)
                                    imageView.setImageResource(imageResId);

                            }

                            // The final link is captured so the click opens that URL; failures
                            // such as no app handling the intent are printed and ignored.
                            viewLink.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    try {
                                        Uri uri = Uri.parse(link);
                                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                        startActivity(intent);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });

                            getDetailContent().addView(viewLink);

                        } else if (contentObject.contentType == ContentType.LIST) {
                            
                            // LIST entries show a title above a vertical RecyclerView of ListData,
                            // with download actions going to mAppletStoreDownloadInterface.
                            final View viewList = li.inflate(R.layout.content_list_layout, getDetailContent(),false);
                            TextView titleTextView = viewList.findViewById(R.id.titleTextView);
                            titleTextView.setText(Html.fromHtml(contentObject.ContentText));

                            /**
                             * RECYCLEVIEW
                             */
                            final RecyclerView recyclerView_listOfApplets =
                                    viewList.findViewById(R.id.recycleview_list_of_applets);

                                recyclerView_listOfApplets.setVisibility(View.VISIBLE);
                                recyclerView_listOfApplets.setHasFixedSize(false);

                                final LinearLayoutManager layoutManager =
                                        new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
                                layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                                recyclerView_listOfApplets.setLayoutManager(layoutManager);

                                RecyclerView.Adapter mAdapter =
                                        new AppletListAdapter(contentObject.ListData,mAppletStoreDownloadInterface);

                                recyclerView_listOfApplets.setAdapter(mAdapter);
                                // --- Divider
                            final DividerItemDecoration dividerItemDecoration =
                                    new DividerItemDecoration(getContext(), layoutManager.getOrientation());
                            recyclerView_listOfApplets.addItemDecoration(dividerItemDecoration);

                            getDetailContent().addView(viewList);

                        

                        }



                    }

                catch (Exception e)
                    {
                        e.printStackTrace();

                    }

                }

            }




        });


    }

    /**
     * Animates header and content back to scale 1 and zero offset over 350 ms, undoing moveViews;
     * subclasses call it when a touch ends or is cancelled.
     */
    public void restoreViewScale() {
        if (onDeleteMode) return;
        getAppbarTop().animate().setDuration(350).scaleY(1).scaleX(1).translationY(0).translationX(0).start();
        getNestedScrollView().animate().setDuration(350).scaleY(1).scaleX(1).translationY(0).translationX(0).start();
    }

    @Override
    public boolean onDown(MotionEvent e) {
        Log.d(DEBUG_TAG,"onDown: " + e.toString());
        // Returning true claims the gesture, so the detector goes on to report scroll and fling
        // for it.
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        Log.d(DEBUG_TAG, "velocityY: " + velocityY + "    onFling: " + e1.toString() + e2.toString());

        // Only vertical velocity counts, and only positive (downward) values; with a minimum of
        // 150 a velocityY of 900 fires the event, while any upward fling never does.
        ViewConfiguration vc = ViewConfiguration.get(getContext());
        int minFlingVelocity = vc.getScaledMinimumFlingVelocity();

        if (velocityY > minFlingVelocity) {
            // Without an AppletActionListener activity the fling is ignored.
            if (getActivity() instanceof AppletActionListener) {
                ((AppletActionListener)getActivity()).onStoreEvent();
            }
        }
        // Returns false in every case, reporting the fling as unconsumed.
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        Log.d(DEBUG_TAG, "onLongPress: " + e.toString());
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        Log.d(DEBUG_TAG, "distanceY= " + distanceY + "  onScroll: " + e1.toString() + e2.toString());

        // distanceY is the previous minus the current position, so it is negative while the finger
        // moves down.
        moveViews(distanceX, distanceY);

        return false;
    }

    // Drags the header and content with the scroll; the header also scales with the vertical distance
    public void moveViews(float distanceX, float distanceY) {
        // Translation accumulates from the current value; a 40 px downward step (distanceY -40)
        // adds 4 px.
        float translateY = getAppbarTop().getTranslationY() - (factor * distanceY);

        float translateX =getAppbarTop().getTranslationX() - (distanceX * factor);
        // A step that would lift the header above its resting position is dropped entirely,
        // horizontal movement included.
        if (translateY < 0) return;

        getAppbarTop().setTranslationY(translateY);
        getAppbarTop().setTranslationX(translateX);

        // The scroll view gets the same offsets so it moves together with the header.
        getNestedScrollView().setTranslationY(translateY);
        getNestedScrollView().setTranslationX(translateX);

        // Scale shrinks as the finger moves down; from 1.0 a -40 px step gives 1.0 + (-40 / 10000)
        // = 0.996 on both axes.
        float scale = getAppbarTop().getScaleX() + distanceY / 10000.0f;
        getAppbarTop().setScaleX(scale);
        getAppbarTop().setScaleY(scale);
    }

    @Override
    public void onShowPress(MotionEvent e) {
        Log.d(DEBUG_TAG, "onShowPress: " + e.toString());
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        Log.d(DEBUG_TAG, "onSingleTapUp: " + e.toString());
        return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        Log.d(DEBUG_TAG, "onDoubleTap: " + e.toString());
        return true;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        Log.d(DEBUG_TAG, "onDoubleTapEvent: " + e.toString());
        return true;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        Log.d(DEBUG_TAG, "onSingleTapConfirmed: " + e.toString());
        return true;
    }

}
