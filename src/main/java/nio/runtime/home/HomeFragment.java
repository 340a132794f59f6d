/*
 * Runs the home screen, which holds two lists of saved runtime files, a profile header and an
 * optional full-screen applet frame. The offline list shows a horizontal strip, or a grid when
 * expanded, and entry 0 is always an "Add" model. The live list runs applets inline. Files are
 * loaded from RuntimeFileRepo into offline_files_list. Once plugin loading finishes, files flagged
 * AutoRunning open in list_live_nio_files. Dragging a tile onto the drop view runs it live,
 * swiping a live item sends it back to offline slot 1, and reorders persist a new Rank.
 * onCreateView must store rootView before onActivityCreated runs the init methods, and
 * setTopAppletFrame must be called before a live tap can go full screen.
 */
package nio.runtime.home;

import android.animation.Animator;
import android.animation.LayoutTransition;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.Vibrator;
import android.util.Log;
import android.view.DragEvent;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.transition.TransitionManager;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import com.DORRARO.RuntimeFileRepo;
import com.DORRARO.profile.DBProfile;
import com.DORRARO.runtime.DBRuntimeFile;
import com.c.ProfilePictureUploader;
import com.google.android.material.appbar.AppBarLayout;
import com.nio.applet_store.AppletStoreActivity;
import com.nio.core.plugin.PluginManager;
import com.nio.core.plugin.core.PluginPackage;
import com.nio.core.prefs.SessionManager;
import com.nio.profile.AvatarUtils;
import com.nio.profile.AvatarUtils.ProfileLoader;
import com.nio.profile.ProfileActivity;
import com.nio.xcore.interfaces.SelectedFileListener;
import com.nio.xcore.types.Callbacks.SimpleCallback;
import com.velverex.SettingActivity;
import com.ui.utils.DisplayUtils;
import com.ui.dialog.FilePicker;
import com.ui.snackbar.SnackbarHelper;
import com.ui.widget.CircleImageView;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import nio.runtime.R;
import nio.runtime.RuntimeApplication;
import nio.runtime.home.LiveTime.LiveTimeItemTouchCallback;
import nio.runtime.home.LiveTime.adabter.LiveItem;
import nio.runtime.home.LiveTime.adabter.LiveItemAdapter;
import nio.runtime.home.OfflineFiles.ItemTouchCallback;
import nio.runtime.home.OfflineFiles.adapters.ExplorerAdapter;
import nio.runtime.home.OfflineFiles.fileinfo.FileInfoDialog;
import nio.runtime.home.OfflineFiles.items.AddExplorerModel;
import nio.runtime.home.animation.ExpandTransitionSet;
import nio.runtime.home.animation.HeightAnimation;
import nio.runtime.home.listeners.ItemChangeListener;
import nio.runtime.home.listeners.ItemDragListener;
import nio.runtime.page.AppletViewRuntime;
import nio.runtime.ui.GridAutofitSquerLayoutManager;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * The fragment itself handles clicks, long clicks and file-info results for the offline tiles. Its
 * Parcelable side writes no state.
 */
public class HomeFragment extends Fragment implements Parcelable, View.OnClickListener, View.OnLongClickListener, SwipeRefreshLayout.OnRefreshListener, FileInfoDialog.FileInfoListener
{
    /**
     * Obtained in onActivityCreated after the lists are built, so vibrate() checks it for null.
     */
    Vibrator vibrator;


    /**
     * Implemented by the host context and picked up in onAttach; onClick hands a tapped offline
     * file to it with run_on_ui set to true.
     */
    public interface OnFileAddListener
    {
        public void openFile(DBRuntimeFile file, SimpleCallback callbak, boolean run_on_ui);
    }


    /**
     * Both offline layout managers are kept alive so the expand toggle can swap them without
     * rebuilding either one.
     */
    RecyclerView recyclable_live_nio_files , mRecyclerView_Offline_Files;
    LinearLayoutManager mLinearLayoutManager_offline ;
    GridAutofitSquerLayoutManager mGridAutofitSquerLayoutManager_offline ;

    /**
     * Live entries each pair a file with its running AppletViewRuntime; a live-list reorder gives
     * the moved file a Rank one below the entry above it.
     */
    ArrayList<LiveItem> list_live_nio_files = new ArrayList<>();
    LiveItemAdapter mAdapterNioFilesLive;

    CircleImageView profilepic;
    TextView textView_username;

    private OnFileAddListener mListener;


    /**
     * Typed as Object because index 0 holds the AddExplorerModel and every later index holds a
     * DBRuntimeFile; code that reads files checks with instanceof or skips index 0.
     */
    ArrayList<Object> offline_files_list;
    ExplorerAdapter offlineAdapter;


    /**
     * Passed to mListener.openFile from onClick; both outcomes are ignored here.
     */
    SimpleCallback callbak_addfragment_nio_file = new SimpleCallback()
    {
        @Override
        public void onSuccess()
        {

        }

        @Override
        public void onError()
        {
        }
    };

    /**
     * Limits the file picker to the "nio" extension; BasePath is the folder the picker opens in
     * and is replaced by the parent of each picked file.
     */
    ArrayList<String> extention_filter = new ArrayList<>();
    String BasePath;

    public HomeFragment()
    {
        // Required empty public constructor
        extention_filter.add("nio");
        // The picker starts at the external storage root until a file has been picked.
        BasePath = Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * Creates a new instance of this fragment with an empty arguments bundle.
     *
     * @return A new instance of fragment HomeFragment.
     */
    public static HomeFragment newInstance()
    {
        HomeFragment fragment = new HomeFragment();
        // An empty bundle is attached so getArguments() returns a bundle rather than null.
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        getArguments();
        // openFileReceiver is a field initialised at construction, so it already exists here;
        // onDestroy unregisters the same instance.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(openFileReceiver, new IntentFilter("open-file-internal"));
    }

    /**
     * Takes the "open-file-internal" broadcast (FileOpenBroadcaster, sent when a store download
     * completes) and adds the downloaded file to the offline list.
     */
    final BroadcastReceiver openFileReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Only the URI's path is used, so a file URI is expected; a missing extra or a
            // path-less URI is ignored.
            Uri uri = intent.getParcelableExtra("uri");
            if (uri != null && uri.getPath() != null)
                addFileToOfflineList(new File(uri.getPath()));
        }
    };

    @Override
    public void onDestroy()
    {
        // Unregistered before super.onDestroy, which keeps it symmetric with the registration in
        // onCreate.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(openFileReceiver);
        super.onDestroy();
    }


    View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Kept in a field because the init methods, the empty-state logic and several callbacks
        // look views up through rootView, not getView().
        rootView = inflater.inflate(R.layout.fragment_runtime_home, container, false);
        return rootView;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);


        // Offline setup comes first because the live list's swipe callback inserts into
        // offline_files_list and offlineAdapter, which must already exist.
        initOfflineFiles();
        initLiveFiles();
        initProfile();

        vibrator=(Vibrator)getContext().getSystemService(Context.VIBRATOR_SERVICE);

    }

    /**

     * sets the listener when the given context implements OnFileAddListener.

     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFileAddListener) {
            mListener = (OnFileAddListener) context;
        }
    }

    /**

     * removes the listener, because it isn't attached to an activity anymore.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    private void initOfflineFiles()
    {
        // getView() is non-null here because onCreateView has already returned rootView.
        mRecyclerView_Offline_Files = (RecyclerView)getView().findViewById(R.id.recycleview);

        offline_files_list= new ArrayList<>();
        // This entry sits at index 0; the move callback refuses to move it and new files are
        // inserted at index 1 behind it.
        AddExplorerModel fileModel=new AddExplorerModel("Add" , "gmd-add");
        offline_files_list.add(fileModel);



        // Shows the drop target when a tile starts dragging; DropListener hides it again at
        // ACTION_DRAG_ENDED.
        ItemDragListener itemDragListener= new ItemDragListener()
        {
            @Override
            public void onItemDragStart(View view)
            {
                vibrate();
                rootView.findViewById(R.id.textView_drop_view).setVisibility(View.VISIBLE);
            }
        };

        // The last argument is an 85dp item size in pixels; the grid layout manager below reads it
        // back through getItemSize() to fit its columns.
        offlineAdapter = new ExplorerAdapter(
                getContext() ,
                offline_files_list ,
                this,
                this,
                itemDragListener , DisplayUtils.dpToPx(getContext(), 85F));


        mRecyclerView_Offline_Files.setHasFixedSize(true);


        // Built now but attached only after the "See all" animation expands the app bar.
        mGridAutofitSquerLayoutManager_offline = new GridAutofitSquerLayoutManager(getContext()  , offlineAdapter.getItemSize());
        mLinearLayoutManager_offline= new LinearLayoutManager(getContext() , LinearLayoutManager.HORIZONTAL , false);


        // The strip starts collapsed, as a single horizontal row.
        mRecyclerView_Offline_Files.setLayoutManager(mLinearLayoutManager_offline);
        offlineAdapter.notifyDataSetChanged();


        // Fade-in item animator from the recyclerview-animators library, using accelerating
        // timing.
        jp.wasabeef.recyclerview.animators.FadeInAnimator itemAnimator = new jp.wasabeef.recyclerview.animators.FadeInAnimator(new AccelerateInterpolator());

        mRecyclerView_Offline_Files.setItemAnimator(itemAnimator);

        mRecyclerView_Offline_Files.setAdapter(offlineAdapter);


        // Swipes in the offline strip only log; only moves change data.
        ItemTouchCallback offlineCallback= new ItemTouchCallback(new ItemChangeListener() {
            @Override
            public void onItemChanged(int position) {
                Log.v("ItemTouchHelperOffline", "onItemDismiss" + " > position= " + position);
            }

            @Override
            public void onItemMoved(int fromPosition, int toPosition) {
                Log.v("ItemTouchHelperOffline", "onItemMove" + " > fromPosition= " + fromPosition + "   " +  "toPosition= " + toPosition);

                // position 0 holds the "Add" entry and never moves
                if(toPosition == 0 || fromPosition == 0 )
                    return;

                // Adjacent swaps shift the items between the two positions by one. For example,
                // moving 2 to 5 swaps (2,3), (3,4) and (4,5), so the item lands at 5 and the old
                // 3..5 move to 2..4, matching notifyItemMoved.
                if(fromPosition < toPosition)
                    for (int i = fromPosition; i < toPosition; i++)
                        Collections.swap(offline_files_list, i, i + 1);
                else
                    for (int i = fromPosition; i > toPosition; i--)
                        Collections.swap(offline_files_list, i, i - 1);

                offlineAdapter.notifyItemMoved(fromPosition , toPosition);


                // toPosition is at least 1 here, so the entry is a DBRuntimeFile.
                DBRuntimeFile target = (DBRuntimeFile) offline_files_list.get(toPosition);

                // Index 1 is the first file slot, so only positions above 1 have a file above
                // them. For example, if prev.Rank is 5000, the moved file gets 4999; at slot 1 it
                // takes the current time instead.
                if(toPosition > 1)
                {
                    DBRuntimeFile prev = (DBRuntimeFile) offline_files_list.get(toPosition-1);
                    target.Rank = prev.Rank-1;
                }
                else
                {
                    target.Rank = System.currentTimeMillis();
                }
                // The update runs without an observer; the in-memory object already holds the new
                // Rank.
                RuntimeFileRepo.updateFileAsync(target).subscribe();
            }
        });



        ItemTouchHelper offlineTouchhelper= new ItemTouchHelper(offlineCallback);
        offlineTouchhelper.attachToRecyclerView(mRecyclerView_Offline_Files);


        // Auto-running files are opened only after the plugin manager reports onFinished, so their
        // applets load once plugins are available.
        RuntimeApplication.registerLoadCallback(new PluginManager.LoadCallback() {
            @Override
            public void onSuccess(PluginPackage pb) {

            }

            @Override
            public void onError() {

            }

            @Override
            public void onFinished() {

                loadAutoRunningFiles();
            }
        });



        // Loads the first 200 saved files and appends them after the Add entry.
        RuntimeFileRepo.listFilesInRange(0,200).subscribe(new Observer<List<DBRuntimeFile>>()
        {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(List<DBRuntimeFile> list)
            {
                appendFiles(list);
            }

            @Override
            public void onError(Throwable t) {
            }

            @Override
            public void onComplete() {
            }
        });



        ConstraintLayout home_top_container = rootView.findViewById(R.id.home_top_container);
        ConstraintLayout top_header_home = rootView.findViewById(R.id.top_header_home);
        AppBarLayout appBar = rootView.findViewById(R.id.appBar);

        AppCompatTextView textView_show_all = rootView.findViewById(R.id.textView_show_all);
        textView_show_all.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_keyboard_arrow_down_black_24dp, 0);
        textView_show_all.setOnClickListener(new View.OnClickListener() {
            // The toggle state lives in this listener instance and flips on every click.
            boolean expanded = false;

            @Override
            public void onClick(View v)
            {


                expanded = !expanded;

                // A Behavior is created if none is set, so the drag callback can be installed; the
                // app bar can then only be dragged while collapsed.
                CoordinatorLayout.LayoutParams scroll = (CoordinatorLayout.LayoutParams) appBar.getLayoutParams();
                AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) scroll.getBehavior();
                if (behavior == null) {
                    behavior = new AppBarLayout.Behavior();
                    scroll.setBehavior(behavior);
                }
                // the app bar can only be dragged while collapsed
                behavior.setDragCallback(new AppBarLayout.Behavior.DragCallback() {
                    @Override
                    public boolean canDrag(AppBarLayout appBarLayout) {
                        return !expanded;
                    }
                });

                // Target height of the app bar: 620dp expanded, 210dp collapsed, converted to
                // pixels.
                int end_height = expanded ? DisplayUtils.dpToPx(getContext(), 620) : DisplayUtils.dpToPx(getContext(), 210);

                ExpandTransitionSet transition = new ExpandTransitionSet();

                transition.setOrdering(3);
                transition.addTarget(textView_show_all);
                // Starts a transition on home_top_container so the label and arrow change below
                // are animated, not swapped instantly.
                TransitionManager.beginDelayedTransition(home_top_container, transition);


                textView_show_all.setText(expanded ? "Collapse" : "See all");
                textView_show_all.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, expanded ? R.drawable.ic_keyboard_arrow_up_black_24dp : R.drawable.ic_keyboard_arrow_down_black_24dp, 0);
                offlineAdapter.setDuration(expanded ? 100 : 0);

                // The height animation is built around appBar and end_height over 600ms, and it is
                // started on the clicked view.
                HeightAnimation animation = new HeightAnimation(appBar, end_height);
                animation.setDuration(600);
                animation.setAnimationListener(new Animation.AnimationListener()
                {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation)
                    {
                        // The layout manager swaps only when the height animation ends, so the
                        // grid is laid out in the already-resized bar; requestLayout and
                        // scheduleLayoutAnimation then re-run the item layout and its entry
                        // animation.
                        mRecyclerView_Offline_Files.setLayoutManager(expanded ? mGridAutofitSquerLayoutManager_offline : mLinearLayoutManager_offline);
                        mRecyclerView_Offline_Files.getLayoutManager().requestLayout();
                        mRecyclerView_Offline_Files.scheduleLayoutAnimation();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                v.startAnimation(animation);
            }



        });


    }


    private void initLiveFiles()
    {
        // Given the child fragment manager, so fragments the adapter creates are owned by this
        // fragment.
        mAdapterNioFilesLive = new LiveItemAdapter(
                getContext(),
                list_live_nio_files,
                getChildFragmentManager()
        );

        recyclable_live_nio_files = (RecyclerView)getView().findViewById(R.id.recycleview_live_nio_files);
        LinearLayoutManager mLinearLayoutManager_nio_files_live = new LinearLayoutManager(getContext());
        mLinearLayoutManager_nio_files_live.setOrientation(LinearLayoutManager.VERTICAL);

        recyclable_live_nio_files.setLayoutManager(mLinearLayoutManager_nio_files_live);
        recyclable_live_nio_files.setAdapter(mAdapterNioFilesLive);





        // A tap moves the tapped applet's view out of its row into frame_top_applet; it does
        // nothing until setTopAppletFrame has supplied that frame.
        mAdapterNioFilesLive.setItemClickListener(new LiveItemAdapter.ItemClickListener()
        {
            @Override
            public void onItemClick(FrameLayout img, int position)
            {

                Log.v("onItemClick", "position= " + position);

                if(frame_top_applet == null)
                    return;

                img.animate().scaleX(1F).scaleY(1F).withEndAction(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        frame_top_applet.setVisibility(View.VISIBLE);
                        // position is captured from the click and read when the scale animation
                        // ends; run mode 1 is used full screen and mode 2 in the list.
                        AppletViewRuntime viewRuntime = list_live_nio_files.get(position).getViewRuntime();
                        viewRuntime.setRunModeView(1);
                        lastOpenLiveAppletViewRuntime = viewRuntime;

                        // remember the live list container so the applet can be put back later
                        FullScreenAppletFrame = null;
                        // Android throws IllegalStateException when addView gets a view that still
                        // has a parent, so the view is removed from this container first;
                        // closeFullScreenApplet re-adds it there.
                        if(lastOpenLiveAppletViewRuntime.getRootView().getParent() != null && lastOpenLiveAppletViewRuntime.getRootView().getParent() instanceof ViewGroup)
                            FullScreenAppletFrame = (ViewGroup) lastOpenLiveAppletViewRuntime.getRootView().getParent();

                        Rect fromRect = new Rect();
                        lastOpenLiveAppletViewRuntime.getRootView().getGlobalVisibleRect(fromRect);

                        if(FullScreenAppletFrame != null)
                            FullScreenAppletFrame.removeView(lastOpenLiveAppletViewRuntime.getRootView());


                        frame_top_applet.addView(lastOpenLiveAppletViewRuntime.getRootView());
                    }
                }).setInterpolator(new AccelerateInterpolator()).start();


            }
        });


        // A swipe stops the applet, removes its row, clears AutoRunning, persists that, and puts
        // the file back at offline slot 1, behind the Add entry.
        LiveTimeItemTouchCallback callback= new LiveTimeItemTouchCallback(new ItemChangeListener() {
            @Override
            public void onItemChanged(int position) {
                AppletViewRuntime viewRuntime = list_live_nio_files.get(position).getViewRuntime();
                viewRuntime.releaseApplet();

                DBRuntimeFile mDBRuntimeFile = viewRuntime.getDBRuntimeFile();
                list_live_nio_files.remove(position);
                mAdapterNioFilesLive.notifyItemRemoved(position);

                mDBRuntimeFile.AutoRunning = false;
                RuntimeFileRepo.updateFileAsync(mDBRuntimeFile).subscribe();

                offline_files_list.add(1 , mDBRuntimeFile);
                mDBRuntimeFile.Rank = System.currentTimeMillis();
                offlineAdapter.notifyItemInserted(1);

                updateLiveEmptyState();
            }

            @Override
            public void onItemMoved(int fromPosition, int toPosition) {

                // Same adjacent-swap shift as the offline strip, but the live list has no fixed
                // entry, so index 0 can move.
                if(fromPosition < toPosition)
                    for (int i = fromPosition; i < toPosition; i++)
                        Collections.swap(list_live_nio_files, i, i + 1);
                else
                    for (int i = fromPosition; i > toPosition; i--)
                        Collections.swap(list_live_nio_files, i, i - 1);

                mAdapterNioFilesLive.notifyItemMoved(fromPosition , toPosition);


                LiveItem live_item = list_live_nio_files.get(toPosition);
                DBRuntimeFile target = live_item.getViewRuntime().getDBRuntimeFile();

                // Index 0 is a real applet here, so any position above 0 takes its Rank from the
                // row above. For example, a row above with Rank 800 gives 799.
                if(toPosition > 0)
                {
                    DBRuntimeFile prev_target = list_live_nio_files.get(toPosition-1).getViewRuntime().getDBRuntimeFile();
                    target.Rank = prev_target.Rank-1;
                }
                else
                {
                    target.Rank = System.currentTimeMillis();
                }
                RuntimeFileRepo.updateFileAsync(target).subscribe();
            }
        });
        ItemTouchHelper touchhelper= new ItemTouchHelper(callback);
        touchhelper.attachToRecyclerView(recyclable_live_nio_files);





        // Taps and long presses on live rows are only logged by RecyclerTouchListener; the
        // adapter's ItemClickListener above opens applets.
        recyclable_live_nio_files.addOnItemTouchListener(new RecyclerTouchListener(getContext(), recyclable_live_nio_files, new OnRecyclerItemClickListener() {
            @Override
            public void onItemClick(View view, int position)
            {
                Log.v("onItemClick", "position= " + position);


            }

            @Override
            public void onItemLongClick(View view, int position)
            {
                Log.v("onLongClick", "position= " + position);

            }
        }));



        View dropview = rootView.findViewById(R.id.textView_drop_view);
        // The drop view accepts tiles dragged from the offline strip and turns them into live
        // applets.
        dropview.setOnDragListener(new DropListener());


        rootView.findViewById(R.id.button_Add_first_live).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Opens the picker in live mode, so the chosen file goes straight into the live
                // list.
                showFilePicker(getActivity(), true);
            }
        });



        // Sets the initial empty-state button and animation while the live list is still empty.
        updateLiveEmptyState();
    }

    private void updateLiveEmptyState()
    {
        // The add button is visible only while there are no live applets.
        int visibility = list_live_nio_files.size() > 0 ? View.GONE : View.VISIBLE;

        rootView.findViewById(R.id.button_Add_first_live).setVisibility(visibility);



        GifImageView gifImageView_no_live = (GifImageView) rootView.findViewById(R.id.gifImageView_no_live);

        if(list_live_nio_files.size() == 0)
        {
            try
            {
                // Loads the GIF resource into a GifDrawable, which can throw IOException. On
                // either exception the trace is printed and the image view keeps its previous
                // drawable.
                GifDrawable gifDrawable = new GifDrawable(getResources() , R.drawable.gif_chart);
                gifImageView_no_live.setImageDrawable(gifDrawable);

            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        else
        {
            // Clearing the drawable stops showing the empty-state animation once an applet is
            // live.
            gifImageView_no_live.setImageDrawable(null);

        }
    }


    ProgressBar progressBar_sync_profile;

    private void initProfile()
    {




        // Both the avatar and the name open the profile screen through this fragment's onClick.
        profilepic = (CircleImageView)rootView.findViewById(R.id.profilepic);
        profilepic.setOnClickListener(this);
        textView_username= (TextView)rootView.findViewById(R.id.textView_username);
        textView_username.setOnClickListener(this);


        rootView.findViewById(R.id.fragment_home_runtime_settingbutton).setOnClickListener(this);
        rootView.findViewById(R.id.fragment_home_runtime_store).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                AppletStoreActivity.start(getContext(), v);
            }
        });

        progressBar_sync_profile = (ProgressBar)rootView.findViewById(R.id.progressBar_sync_profile);
        // The first sync passes fromServer as true to ProfileLoader.
        syncProfile(true);

    }




    private void vibrate()
    {
        if (vibrator != null)
        {
            // A 12ms pulse, used when a drag starts and when a drag enters the drop view.
            vibrator.vibrate(12);
        }

    }

    @Override
    public void onRefresh()
    {
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {

            }
        }, 1000);

    }

    /**
     * Builds and starts an applet runtime for the file, adds it to the live list and notifies the
     * adapter. The list and empty state are updated even when the fragment is not added, but the
     * adapter is notified only while it is added.
     */
    public void openFileInLiveList(DBRuntimeFile file , boolean insert_top)
    {
        File mFile = new File(file.Path);
        Uri uri = Uri.fromFile(mFile);
        if(uri == null)
            return;

        AppletViewRuntime viewRuntime = AppletViewRuntime.createRuntime(getContext(), file);
        // Mode 2 is the in-list mode; the view is created with no parent so the adapter or the
        // full-screen frame can attach it later.
        viewRuntime.setRunModeView(2);
        viewRuntime.createView(LayoutInflater.from(getContext()) , null);
        viewRuntime.loadApplet();

        LiveItem liveItem = new LiveItem(file , viewRuntime);
        if(insert_top)
        {
            list_live_nio_files.add(0, liveItem);
        }
        else
        {
            list_live_nio_files.add(liveItem);
        }
        updateLiveEmptyState();

        Log.v("OpenFileInLiveList", "uri= " + uri);

        if(!isAdded())
            return;


        // The inserted index is 0 for a top insert, otherwise the last index; for example, a list
        // grown to 4 entries notifies position 3.
        if(mAdapterNioFilesLive != null)
            mAdapterNioFilesLive.notifyItemInserted(insert_top ? 0 : list_live_nio_files.size()-1);
    }


    private void appendFiles(List<DBRuntimeFile> list)
    {
        // The range starts after the existing entries. For example, with only the Add entry, size
        // is 1, so 5 loaded files notify range (1, 5).
        int startpos = offline_files_list.size();
        offline_files_list.addAll(list);
        offlineAdapter.notifyItemRangeInserted(startpos, list.size());

        mRecyclerView_Offline_Files.scheduleLayoutAnimation();
    }

    private void loadAutoRunningFiles()
    {
        // Reads up to 100 files and opens those flagged AutoRunning at the end of the live list,
        // in the order received.
        RuntimeFileRepo.listFiles(0,100).subscribe(new Observer<List<DBRuntimeFile>>()
        {
            @Override
            public void onSubscribe(Disposable d)
            {
            }

            @Override
            public void onNext(List<DBRuntimeFile> list)
            {
                appendAutoRunning(list);
            }

            private void appendAutoRunning(List<DBRuntimeFile> list)
            {
                for (DBRuntimeFile file : list)
                {
                    if(file.AutoRunning)
                        openFileInLiveList(file , false);
                }
            }

            @Override
            public void onError(Throwable t)
            {
                t.printStackTrace();
            }

            @Override
            public void onComplete() {
            }
        });
    }


    /**
     * Guests get a placeholder picture and no progress bar. Otherwise ProfileLoader reports
     * progress and results through the callback, and each UI callback checks isAdded because it
     * can arrive after the fragment has left its activity.
     */
    public void syncProfile(boolean fromServer)
    {
        if(!isAdded())
            return;


        if(SessionManager.getInstance().isGuest())
        {
            profilepic.setImageResource(R.drawable.cat);
            progressBar_sync_profile.setVisibility(View.GONE);
            return;
        }


        // The snackbar gets the root view through a WeakReference, so the pending callback does
        // not hold the view strongly.
        WeakReference<View> weakReference = new WeakReference<>(getView());



        ProfileLoader.ProfileCallback callback = new ProfileLoader.ProfileCallback()
        {
            @Override
            public void onStart() {
                if(!isAdded())
                    return;

                progressBar_sync_profile.setVisibility(View.VISIBLE);
            }

            @Override
            public void onRemoteProfile(DBProfile profile) {

                // Remote and local results both go through updateProfileView, so whichever arrives
                // last is what the header shows.
                updateProfileView(profile);
            }

            @Override
            public void onLocalProfile(DBProfile profile) {

                updateProfileView(profile);
            }

            @Override
            public void onError(Throwable t) {
                if(!isAdded())
                    return;

                SnackbarHelper.showErrorSnackbar(weakReference, "Can's sync by server");
                progressBar_sync_profile.setVisibility(View.GONE);
            }

            @Override
            public void onComplete() {
                if(!isAdded())
                    return;

                progressBar_sync_profile.setVisibility(View.GONE);
            }
        };

        ProfileLoader loader=new ProfileLoader(callback);
        loader.loadProfile(fromServer);
    }


    private void updateProfileView(DBProfile profile)
    {
        if(!isAdded())
            return;

        // The avatar URI is derived from the profile, and loadAvatar draws it into the round image
        // view.
        Uri uri= ProfilePictureUploader.getImageUri(profile);
        AvatarUtils.loadAvatar(profilepic , uri, false);


        String displayName = profile.Name;
        textView_username.setText(displayName);
    }


    /**
     * Shared handler for the profile views, the settings button and the offline tiles, which the
     * adapter wires to this fragment. After the id checks it falls through to the tag checks;
     * views without a tag stop there.
     */
    @Override
    public void onClick(View v)
    {
        if(v.getId() == R.id.profilepic || v.getId() == R.id.textView_username)
        {
            ProfileActivity.start(getActivity());
        }
        else if (v.getId() == R.id.fragment_home_runtime_settingbutton)
        {
            SettingActivity.startForResult(getActivity());
        }


        Object tag = v.getTag();
        Log.v("onClick", "" + tag);
        if(tag == null)
            return;

        // The Add entry opens the picker in offline mode; a file tile is passed to the host
        // through mListener.
        if(tag instanceof AddExplorerModel)
        {
            showFilePicker(getActivity(), false);
        }
        else if(tag instanceof DBRuntimeFile)
        {
            mListener.openFile((DBRuntimeFile) tag , callbak_addfragment_nio_file , true);
        }
    }


    @Override
    public boolean onLongClick(View v)
    {
        // A long press on a file tile opens its info dialog. Returning true consumes the long
        // press so no click follows, while untagged views return false.
        if(v.getTag() != null && v.getTag() instanceof DBRuntimeFile)
        {
            vibrate();
            DBRuntimeFile file = (DBRuntimeFile) v.getTag();
            // This fragment implements FileInfoDialog.FileInfoListener; onFileUpdated and
            // onFileDeleted below update the strip.
            FileInfoDialog.newInstance(getChildFragmentManager(), file);
            return true;
        }

         return false;
    }

    @Override
    public void onDismissed() {

    }


    void showFilePicker(FragmentActivity activity, final boolean live)
    {
        // The filter and start folder are applied only when set. A selection remembers its folder
        // for the next picker and routes the file by the live flag.
        FilePicker dialog = new FilePicker(activity, activity.getSupportFragmentManager());
        if (extention_filter != null)
            dialog.setExtensionFilter(extention_filter);
        if (BasePath != null)
            dialog.setBasePath(new File(BasePath));
        dialog.setSelectedFileListener(new SelectedFileListener() {
            @Override
            public void fileSelected(File file) {
                BasePath = file.getParent();
                if (live)
                    addFileToLiveList(file);
                else
                    addFileToOfflineList(file);
            }

            @Override
            public void fileSave(File file, String name) {

            }
        });
        dialog.show();
    }

    /**
     * Converts raw touches on the live list into item tap and long-press callbacks through a
     * GestureDetector.
     */
    class RecyclerTouchListener implements RecyclerView.OnItemTouchListener{

        private OnRecyclerItemClickListener clicklistener;
        private GestureDetector gestureDetector;

        public RecyclerTouchListener(Context context, final RecyclerView recycleView, final OnRecyclerItemClickListener clicklistener){

            this.clicklistener=clicklistener;
            gestureDetector=new GestureDetector(context, new GestureDetector.SimpleOnGestureListener(){
                @Override
                public boolean onSingleTapUp(MotionEvent e) {


                    Log.v("RecyclerTouchListener","onSingleTapUp="+e);
                    View child=recycleView.findChildViewUnder(e.getX(),e.getY());
                    // The tap is resolved to the child under the finger and its adapter position.
                    clicklistener.onItemClick(child,recycleView.getChildAdapterPosition(child));
                    return true;
                }
                @Override
                public void onLongPress(MotionEvent e) {
                    View child=recycleView.findChildViewUnder(e.getX(),e.getY());
                    // A long press is reported only when a row lies under the finger and a
                    // listener exists.
                    if(child!=null && clicklistener!=null){
                        clicklistener.onItemLongClick(child,recycleView.getChildAdapterPosition(child));
                    }
                }
            });
        }
        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            View child=rv.findChildViewUnder(e.getX(),e.getY());
            // RecyclerView calls onTouchEvent only after onInterceptTouchEvent returns true, and
            // this method returns false. The gestureDetector.onTouchEvent call inside this log
            // message is therefore where the detector receives events.
            Log.v("RecyclerTouchListener","onInterceptTouchEvent "+" gestureDetector =" +gestureDetector.onTouchEvent(e));
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
            gestureDetector.onTouchEvent(e);
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean b) {

        }
    }


    /**
     * A picked file is saved, then runs live as a dropped one does (its tile in the offline strip,
     * if it has one).
     */
    void addFileToLiveList(File file)
    {
        // Builds a new record holding only name and path, then saves it.
        DBRuntimeFile mDBRuntimeFile = new DBRuntimeFile();
        mDBRuntimeFile.Name = file.getName();
        mDBRuntimeFile.Path = file.getPath();
        RuntimeFileRepo.saveFileAsync(mDBRuntimeFile).subscribe(new Consumer<DBRuntimeFile>()
        {
            @Override
            public void accept(DBRuntimeFile new_mDBRuntimeFile)
            {
                // The strip's own object is preferred when a tile with the same id exists, so
                // runLive's indexOf and remove match that entry and drop the tile.
                DBRuntimeFile listed = findOfflineFile(new_mDBRuntimeFile.getId());
                runLive(listed != null ? listed : new_mDBRuntimeFile);
            }
        });
    }

    /**
     * A dropped or picked file runs live: it is saved auto-running, opens at the top of the live
     * list and leaves the offline strip.
     */
    void runLive(DBRuntimeFile db_file)
    {
        // Flag and Rank are set before saving, so the file reopens live on the next start, near
        // the top by Rank.
        db_file.AutoRunning = true;
        db_file.Rank = System.currentTimeMillis();
        RuntimeFileRepo.updateFileAsync(db_file).subscribe();

        // The file is inserted at the top of the live list.
        openFileInLiveList(db_file, true);

        // The index is read before removal, because once the file is removed
        // indexOf no longer finds it; a picked file that is not in the strip leaves nothing.
        int old_index = offline_files_list.indexOf(db_file);
        if(offline_files_list.remove(db_file))
            offlineAdapter.notifyItemRemoved(old_index);

        // Scrolls to the top so the newly inserted applet is visible.
        recyclable_live_nio_files.scrollToPosition(0);
    }

    public void addFileToOfflineList(File file)
    {
        Log.v("Home Fragment", "AddFileToOfflineList > file=  " + file);

        // New records are saved as not auto-running; saveFileAsync returns the stored record with
        // its id.
        DBRuntimeFile mDBRuntimeFile = new DBRuntimeFile();
        mDBRuntimeFile.AutoRunning = false;
        mDBRuntimeFile.Name = file.getName();
        mDBRuntimeFile.Path = file.getPath();


        // The result handling is delegated to onFileSaved.
        RuntimeFileRepo.saveFileAsync(mDBRuntimeFile).subscribe(new Observer<DBRuntimeFile>()
        {
            @Override
            public void onSubscribe(Disposable d)
            {
            }

            @Override
            public void onNext(DBRuntimeFile new_mDBRuntimeFile)
            {
                onFileSaved(new_mDBRuntimeFile);
            }

                private void onFileSaved(DBRuntimeFile new_mDBRuntimeFile)
                {
                    // The save can finish after the fragment has left or before the strip exists;
                    // in either case the result is dropped.
                    if(!isAdded() || offlineAdapter == null)
                        return;


                    Log.v("onNext", "new_index=" + new_mDBRuntimeFile);



                    // Looks up the id before posting, so the posted step only has to move or
                    // insert.
                    final DBRuntimeFile searched_file = findOfflineFile(new_mDBRuntimeFile.getId());

                    // a file already in the list is moved to the front instead of being added twice
                    rootView.post(new Runnable() {
                        @Override
                        public void run()
                        {
                            // View.post runs this on the UI thread, whatever thread onNext arrives
                            // on. A file already in the strip is moved to slot 1, otherwise the
                            // new record is inserted there.
                            if(searched_file != null)
                            {
                                // The index is read before removal for notifyItemMoved. For
                                // example, from index 4 the file moves to 1, and the old entries
                                // 1..3 shift to 2..4.
                                int old_index = offline_files_list.indexOf(searched_file);

                                offline_files_list.remove(searched_file);
                                offline_files_list.add(1 , searched_file);
                                offlineAdapter.notifyItemMoved(old_index , 1);

                                Log.v("onNext", "old_index=" + old_index + "    " + "new_index=" + 1);
                            }
                            else
                            {
                                offline_files_list.add(1 , new_mDBRuntimeFile);
                                offlineAdapter.notifyItemInserted(1);

                                Log.v("onNext", "new_index=" + 1);
                            }
                        }
                    });

                }

            @Override
            public void onError(Throwable t)
            {

                t.printStackTrace();
            }

            @Override
            public void onComplete()
            {
            }
        });

    }


    /**
     * Redraws the tile for a file id; it does nothing when the fragment is detached or no tile has
     * that id.
     */
    public void refreshOfflineItem(long fileid)
    {
        if(!isAdded())
            return;

        DBRuntimeFile mDBRuntimeFile = findOfflineFile(fileid);
        if(mDBRuntimeFile == null)
            return;


        // indexOf finds the same object that findOfflineFile returned from this list.
        int index = offline_files_list.indexOf(mDBRuntimeFile);
        if(index < 0)
            return;


        offlineAdapter.notifyItemChanged(index);
    }



    private DBRuntimeFile findOfflineFile(long fileid)
    {
        // Linear scan that skips the Add model and returns the first file whose id matches, or
        // null.
        for (Object obj : offline_files_list)
        {
            if(obj instanceof DBRuntimeFile == false)
                continue;

            DBRuntimeFile mDBRuntimeFile = (DBRuntimeFile) obj;
            if(mDBRuntimeFile.getId() == fileid)
            {
                return mDBRuntimeFile;
            }
        }

        return null;
    }

    @Override
    public void onFileUpdated(DBRuntimeFile file) {
        // Called after the info dialog changes a file; only the tile with that id is redrawn.
        refreshOfflineItem(file.getId());
    }

    @Override
    public void onFileDeleted(DBRuntimeFile file) {

        // The index is read before removal so the adapter is told which row left; a file not in
        // the strip is ignored.
        int index = offline_files_list.indexOf(file);

        if(index < 0)
            return;


        offline_files_list.remove(file);
        offlineAdapter.notifyItemRemoved(index);
    }


    /**
     * Callback for RecyclerTouchListener; the position comes from getChildAdapterPosition of the
     * touched row.
     */
    public interface OnRecyclerItemClickListener{
        public void onItemClick(View view, int position);
        public void onItemLongClick(View view, int position);
    }

    class DropListener implements View.OnDragListener
    {
        /**
         * Returns true for every event, including ACTION_DRAG_STARTED, which keeps this view
         * receiving the later enter, exit, drop and end events.
         */
        @Override
        public boolean onDrag(View v, DragEvent event) {
            event.getAction();

            switch (event.getAction()){
                case DragEvent.ACTION_DRAG_ENTERED:
                    // Highlight colour while a tile hovers over the drop view, with a short
                    // vibration.
                    v.setBackgroundColor(0xFF33B5E5);
                    vibrate();

                    break;
                case DragEvent.ACTION_DRAG_EXITED:
                    // Different background once the tile leaves the drop view.
                    v.setBackgroundColor(0xEE0099CC);

                    break;
                case DragEvent.ACTION_DRAG_ENDED:
                    // The drop view is hidden when any drag ends, then control falls through to
                    // the break; onItemDragStart shows it again on the next drag.
                    v.setVisibility(View.GONE);
                case DragEvent.ACTION_DRAG_STARTED:

                    break;
                case DragEvent.ACTION_DROP:

                    // a dropped offline file becomes an auto-running live applet
                    View source_view = (View) event.getLocalState();
                    // The local state is the view passed when the drag started, and its tag holds
                    // the dragged file; other tags are ignored.
                    Object tag = source_view.getTag();

                    if(tag != null && tag instanceof DBRuntimeFile)
                    {

                        DBRuntimeFile db_file = (DBRuntimeFile) tag;

                        runLive(db_file);
                    }

                    break;
            }
            return true;
        }


    }

    /**
     * Full-screen state: the runtime currently shown, the frame it is shown in, and the list
     * container it came from.
     */
    AppletViewRuntime lastOpenLiveAppletViewRuntime;
    FrameLayout frame_top_applet;
    ViewGroup FullScreenAppletFrame;

    /**
     * Takes the host-owned frame used for full-screen applets and gives it a layout transition.
     * Views appear with a 300ms overshoot scale of Y from 0 to 1, and disappear with no animation.
     */
    public void setTopAppletFrame(FrameLayout frame_top_applet)
    {
        this.frame_top_applet =  frame_top_applet;


        View iv = null;
        PropertyValuesHolder pvhx = PropertyValuesHolder.ofFloat("scaleX", 1f, 0f);
        PropertyValuesHolder pvhy = PropertyValuesHolder.ofFloat("scaleY", 1f, 0f);
        Animator disappearingAnimator = ObjectAnimator.ofPropertyValuesHolder(iv, pvhx, pvhy);
        disappearingAnimator.setDuration(300);
        disappearingAnimator.setInterpolator(new OvershootInterpolator());


        PropertyValuesHolder pvhx_2 = PropertyValuesHolder.ofFloat("scaleX", 1f, 1f);
        PropertyValuesHolder pvhy_2 = PropertyValuesHolder.ofFloat("scaleY", 0f, 1f);
        // The animator has no target here; LayoutTransition applies it to each child that appears
        // in the frame.
        Animator appearingAnimator = ObjectAnimator.ofPropertyValuesHolder(iv, pvhx_2, pvhy_2);
        appearingAnimator.setDuration(300);
        appearingAnimator.setStartDelay(0);
        appearingAnimator.setInterpolator(new OvershootInterpolator());

        LayoutTransition layoutTransition = new LayoutTransition();
        layoutTransition.setAnimator(LayoutTransition.APPEARING, appearingAnimator);
        layoutTransition.setAnimator(LayoutTransition.DISAPPEARING, null);

        frame_top_applet.setLayoutTransition(layoutTransition);
    }

    /**
     * Returns false when nothing is shown full screen. Otherwise it empties and hides the frame,
     * switches the runtime back to mode 2 and re-adds its view to the list container it came from.
     */
    public boolean closeFullScreenApplet()
    {
        if(frame_top_applet == null || frame_top_applet.getVisibility() != View.VISIBLE)
        {
            return false;
        }

        frame_top_applet.setVisibility(View.GONE);
        frame_top_applet.removeAllViews();
        lastOpenLiveAppletViewRuntime.setRunModeView(2);
        FullScreenAppletFrame.addView(lastOpenLiveAppletViewRuntime.getRootView());
        return true;
    }




    /**
     * No state is written, so CREATOR below always yields a fresh fragment with its constructor
     * defaults.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    public static final Parcelable.Creator<HomeFragment> CREATOR = new Parcelable.Creator<HomeFragment>() {
        @Override
        public HomeFragment createFromParcel(Parcel source) {
            return new HomeFragment();
        }

        @Override
        public HomeFragment[] newArray(int size) {
            return new HomeFragment[size];
        }
    };

}
