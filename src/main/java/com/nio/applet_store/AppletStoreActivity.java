/*
 * Hosts the applet store screen: one fragment container that starts with AppletStoreFragment and
 * swaps in detail fragments with shared-element transitions when list items call back through
 * AppletActionListener. Fragments are placed with replace plus addToBackStack under a tag. Each
 * entry point first tries popBackStackImmediate with that tag, so an existing entry is returned to
 * instead of being stacked twice. Back presses go through onStoreEvent, which pops fragments until
 * one entry is left and then hands back to the superclass. Downloads asked for by the list go to
 * FileDownloader, and a finished file's local uri is broadcast so it can be opened.
 */
package com.nio.applet_store;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;
import androidx.transition.AutoTransition;
import androidx.transition.Explode;
import androidx.transition.Transition;
import androidx.transition.TransitionInflater;

import com.nio.applet_store.download.DownloadListener;
import com.nio.core.file.FileOpenBroadcaster;
import com.nio.core.download.FileDownloader;
import com.nio.plugin_store.R;
import com.nio.xcore.interfaces.DownloadCallback;
import com.ui.activity.AppCompatActivityReveal;

public class AppletStoreActivity extends AppCompatActivityReveal implements AppletActionListener,DownloadListener
{
    /**
     * Created along with the activity. After recreation onCreate swaps in the restored instance;
     * otherwise it shows this one while it is not yet added.
     */
    AppletStoreFragment mStoreFragment = new AppletStoreFragment();

    /**
     * Shared by every downloadApplet call; onCompleted receives the DownloadManager, the task id
     * and the local uri of the finished file.
     */
    DownloadCallback downloadCallback = new DownloadCallback()
    {
        @Override
        public void onCompleted(DownloadManager manager, long taskId, Uri downloadLocalUri)
        {
            // complete
            Log.v("DownloadCallback", "onCompleted > downloadLocalUri= " + downloadLocalUri);
            // A null local uri means there is no file to open, so nothing is broadcast.
            if (downloadLocalUri != null)
            {
                FileOpenBroadcaster.sendOpenFileBroadcast(AppletStoreActivity.this, downloadLocalUri);
            }
        }
    };

    /**
     * Starts this activity through the superclass's reveal start, passing along the view the
     * reveal is tied to.
     */
    public static void start (Context context,View view)
    {
        startRevealActivity(context,AppletStoreActivity.class,view);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_applet_store);

        // After recreation the FragmentManager has already restored its fragments, so the field is
        // pointed at the restored instance by tag; keeping the newly built one would make
        // openDetail set transitions on a fragment that is not on screen.
        if (savedInstanceState != null)
        {
            Fragment restored = getSupportFragmentManager().findFragmentByTag("movieList");
            if (restored instanceof AppletStoreFragment)
            {
                mStoreFragment = (AppletStoreFragment) restored;
            }
        }
        else if(!mStoreFragment.isAdded())
        {
            // "movieList" serves as both the fragment tag and the back-stack name, which lets
            // showFragment pop back to this entry and lets onCreate find it after recreation.
            showFragment(mStoreFragment,"movieList");
        }
    }

    @Override
    public void downloadApplet(String srcUrl,String name,String uuid)
    {
        // name is passed in both the second and the fourth position; the shared downloadCallback
        // is notified when the download ends.
        FileDownloader.getInstance(this).downloadToStore(
                srcUrl,
                name,
                uuid,
                name,
                downloadCallback
        );
    }

    /**
     * A transaction is built only when fragmentManager.popBackStackImmediate(key, 0) returns false.
     * The same key goes to ft.replace and to ft.addToBackStack.
     */
    private void showFragment(Fragment fragment,String key)
    {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Flag 0 pops back to the entry named key but keeps that entry, and the call returns true
        // only if such an entry exists.
        boolean fragmentPopped = fragmentManager.popBackStackImmediate(key, 0);
        if (!fragmentPopped)
        {
            //fragment transaction
            FragmentTransaction ft = fragmentManager.beginTransaction();

            ft.replace(R.id.fragment_aontainer_applet_store_main, fragment,key);
            ft.addToBackStack(key);
            ft.commit();
        }
    }

    @Override
    public void transitionToDetail(Fragment fromFragment, RecyclerView fromRecyclerView, Fragment toFragment, String key,View item_view,int itemPosition)
    {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // If the detail key is already on the back stack, the stack is rewound to it and no
        // transition or transaction is built.
        boolean fragmentPopped = fragmentManager.popBackStackImmediate(key, 0);
        if (!fragmentPopped)
        {
            // Transitions are set only on Lollipop and later; on older versions the same replace
            // still runs, just without these animations.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            {
                fromFragment.setSharedElementReturnTransition(TransitionInflater.from(this).inflateTransition(R.transition.fragment_share_transition));

                Transition explode = new Explode();

                // indexOfChild counts only the RecyclerView's attached children, so the neighbours
                // are the rows just above and below the tapped one; e.g. posView 3 of 6 children
                // targets children 2 and 4, and posView 0 targets only child 1.
                int posView = fromRecyclerView.indexOfChild(item_view);
                Log.v("showFragmentWithTransi", "posView= " + posView);
                if (posView > 0)
                {
                    explode.addTarget(fromRecyclerView.getChildAt(posView - 1));
                }
                if (posView + 1 < fromRecyclerView.getChildCount())
                {
                    explode.addTarget(fromRecyclerView.getChildAt(posView + 1));
                }
                // Adding targets limits the explode to those neighbours; excluding the tapped view
                // and its children keeps them out of it, so they move only as shared elements.
                explode.excludeTarget(item_view, true);
                explode.excludeChildren(item_view, true);

                fromFragment.setExitTransition(explode);

                /*
                Note it's important to initialize the ExitTransition on the
                outgoing Fragment as well as the EnterTransition on the incoming Fragment.
                Otherwise, there is no transition for half of the view.
                 */
                toFragment.setSharedElementEnterTransition(TransitionInflater.from(this).inflateTransition(R.transition.fragment_share_transition));
                toFragment.setEnterTransition(TransitionInflater.from(this).inflateTransition(android.R.transition.no_transition));
            }

            FragmentTransaction ft = fragmentManager.beginTransaction();

            ft.replace(R.id.fragment_aontainer_applet_store_main, toFragment, key);
            ft.addToBackStack(key);
            // Each name carries itemPosition, e.g. "transition-banner4" for position 4;
            // AppletStoreFragment.onItemClicked builds the same strings from the tapped position
            // and passes them in the detail fragment's arguments.
            ft.addSharedElement(item_view.findViewById(R.id.coverImageView), "transition-banner" + itemPosition);
            ft.addSharedElement(item_view.findViewById(R.id.titleTextView), "transition-name" + itemPosition);
            ft.addSharedElement(item_view.findViewById(R.id.imageView_icon), "transition-icon" + itemPosition);
            ft.commit();
        }
    }

    @Override
    public void openDetail(RecyclerView fromRecyclerView, Fragment toFragment, String key, View item_view, int itemPosition)
    {
        FragmentManager fragmentManager = getSupportFragmentManager();
        boolean fragmentPopped = fragmentManager.popBackStackImmediate(key, 0);
        if (!fragmentPopped)
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            {
                // Unlike transitionToDetail, the outgoing fragment here is always mStoreFragment,
                // and the neighbour animation is an AutoTransition rather than an Explode.
                mStoreFragment.setSharedElementReturnTransition(TransitionInflater.from(this).inflateTransition(R.transition.fragment_share_transition));

                Transition explode = new AutoTransition();

                int posView = fromRecyclerView.indexOfChild(item_view);
                Log.v("showFragmentWithTransi", "posView= " + posView);
                if (posView > 0)
                {
                    explode.addTarget(fromRecyclerView.getChildAt(posView - 1));
                }
                if (posView + 1 < fromRecyclerView.getChildCount())
                {
                    explode.addTarget(fromRecyclerView.getChildAt(posView + 1));
                }
                explode.excludeTarget(item_view, true);
                explode.excludeChildren(item_view, true);
                mStoreFragment.setExitTransition(explode);


                /*
                Note it's important to initialize the ExitTransition on the
                outgoing Fragment as well as the EnterTransition on the incoming Fragment.
                Otherwise, there is no transition for half of the view.
                 */
                toFragment.setSharedElementEnterTransition(TransitionInflater.from(this).inflateTransition(R.transition.fragment_share_transition));
                toFragment.setEnterTransition(TransitionInflater.from(this).inflateTransition(android.R.transition.no_transition));

            }

            FragmentTransaction ft = fragmentManager.beginTransaction();

            ft.replace(R.id.fragment_aontainer_applet_store_main, toFragment, key);
            ft.addToBackStack(key);
            // Only the name and the icon are shared here, under "transition-item-" names built
            // from itemPosition.
            ft.addSharedElement(item_view.findViewById(R.id.textView_name), "transition-item-name" + itemPosition);
            ft.addSharedElement(item_view.findViewById(R.id.imageView_icon), "transition-item-icon" + itemPosition);
            ft.commit();
        }
    }

    /**
     * Back handling for the store. When getBackStackEntryCount() is 2 or more, the back stack is
     * popped and a new transaction committed. Otherwise control falls to the superclass back handling.
     */
    @Override
    public void onStoreEvent()
    {
        //fragment transaction
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        // With two or more entries the top one, e.g. a detail fragment over the list, is removed;
        // popBackStack only schedules the pop, and the empty transaction begun above is committed
        // after it.
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager.getBackStackEntryCount() >= 2)
        {
            fragmentManager.popBackStack();
            ft.commit();
        }
        else
        {
            // With a single entry left, which is the list itself, nothing is popped here and the
            // superclass decides what back does.
            super.onBackPressed();
        }
    }

    @Override
    public void onBackPressed()
    {
        // Every back press is routed through onStoreEvent instead of the default handling.
        onStoreEvent();
    }
}
