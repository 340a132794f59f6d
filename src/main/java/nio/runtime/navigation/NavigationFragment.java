/*
 * Fragment showing itemsData as a vertical list. Once the activity is created, it builds the
 * RecyclerView with a NavigationAdapter, a default item animator and a RecyclerTouchListener that
 * reports taps and long presses to mNavigarionEditPageInterface.
 */
package nio.runtime.navigation;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import nio.runtime.R;
import nio.runtime.listener.ItemClickListener;
import nio.runtime.listener.RecyclerTouchListener;

public class NavigationFragment extends Fragment implements View.OnClickListener {
    View rootview;
    Activity activity;

    /**
     * Read once, when setupRecyclerView runs. Assigning it later does not reach the listener
     * already attached. If it is null, item touches are ignored.
     */
    ItemClickListener mNavigarionEditPageInterface;

    /**
     * The adapter holds this same list, so items added here appear only after the adapter is
     * notified.
     */
    ArrayList<NavigationItem> itemsData = new ArrayList<>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        return inflater.inflate(R.layout.niofiles_navigation_runtime, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // getView is non-null here because onCreateView has already returned the inflated layout.
        rootview = getView();
        activity = getActivity();

        setupRecyclerView();

    }

    /**
     * Only delegates to the superclass.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    public void setupRecyclerView(){

        // The layout inflated in onCreateView must contain a RecyclerView with the id
        // recyclerView.
        final RecyclerView recyclerView = (RecyclerView) rootview.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(new NavigationAdapter(itemsData));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        //setup OnItemClickListener
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getContext(), recyclerView, mNavigarionEditPageInterface));


        //redraw the list once it has been laid out
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                recyclerView.invalidate();
            }
        });
    }

    @Override
    public void onClick(View view) {}

}
