/*
 * Shows the applet store as a RecyclerView list built on BaseListFragment, choosing one of three
 * holder kinds per item from its StoreSectionType, and switches between store home pages and
 * search results. mPageMode records which source is on screen so that onLoadMore pages the right
 * one. Each loader appends the new page to the current listitems and hands the combined list to
 * the adapter. A completed home load copies the list into LastHomePageData, which is put back when
 * the search query is cleared. Search text from the FloatingSearchView runs through an Rx
 * pipeline, and taps on promotion items ask the hosting activity to open a detail fragment with
 * shared-element transitions.
 */
package com.nio.applet_store;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import com.DORRARO.store.StoreSectionType;
import com.DORRARO.store.home.DBStoreHome;
import com.SERVER.wwwniomatic.serverobjects.StoreHomeResponse;
import com.c.ServerApi;
import com.arlib.floatingsearchview.FloatingSearchView;
import com.arlib.floatingsearchview.suggestions.SearchSuggestionsAdapter;
import com.arlib.floatingsearchview.suggestions.model.SearchSuggestion;
import com.model.StoreListItem;
import com.nio.applet_store.detail.DBStoreHomeDetailFragment;
import com.nio.applet_store.holders.BaseHolder;
import com.nio.applet_store.holders.CardHolder;
import com.nio.applet_store.holders.StoreSectionHolder;
import com.nio.applet_store.holders.TitleHolder;
import com.nio.applet_store.search.SearchObservable;
import com.nio.applet_store.touch.TouchListener;
import com.nio.plugin_store.R;
import com.ui.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class AppletStoreFragment extends BaseListFragment<DBStoreHome, BaseHolder>
{

    /**
     * Selects which loader onLoadMore calls: HomePage uses loadHomePage, SearchPage uses
     * loadSearchResults with the current query.
     */
    enum PageMode
    {
        HomePage,
        SearchPage
    }

    FloatingSearchView mSearchView;
    TextView textView_no_data_available;
    /**
     * Set by loadHomePage, loadSearchResults, initScrollListeners and the search subscriber; read
     * only in onLoadMore.
     */
    PageMode mPageMode = PageMode.HomePage;
    /**
     * Copy of listitems after the last home load that completed; initScrollListeners puts it back
     * into the adapter when the query is emptied. Search loads do not update it.
     */
    ArrayList<DBStoreHome> LastHomePageData = new ArrayList<>();

    /**
     * listitems holds DBStoreHome entries, so the cast matches what the adapter binds.
     */
    protected void bindViewHolder(RecyclerView.ViewHolder holder, int position, StoreListItem item)
    {
        bindItem((BaseHolder) holder, position, (DBStoreHome) item);
    }

    @Override
    protected BaseHolder createViewHolder(View view, int viewType)
    {
        return createHolder(view, viewType);
    }

    @Override
    protected RecyclerView createRecyclerView()
    {
        return (RecyclerView) rootview.findViewById(R.id.cardView_example);
    }

    @Override
    protected int getLayoutResId()
    {
        return R.layout.appletstore_fragment;
    }

    /**
     * Maps the item's section type to a view type number: TITLE 0, PROMOTION 1, LIST 2, and any
     * other type falls back to 0 so it renders as a title. getItemLayout and createHolder must use
     * the same numbers.
     */
    @Override
    protected int getViewType(int position)
    {
        if (listitems.get(position).Type == StoreSectionType.TITLE)
        {
            return 0;
        }
        if (listitems.get(position).Type == StoreSectionType.PROMOTION)
        {
            return 1;
        }
        if (listitems.get(position).Type == StoreSectionType.LIST)
        {
            return 2;
        }
        return 0;
    }

    @Override
    protected int getItemLayout(int viewType)
    {
        if (viewType == 0)
        {
            return R.layout.appletstore_item_title;
        }
        if (viewType == 1)
        {
            return R.layout.appletstore_item_promotion;
        }
        if (viewType == 2)
        {
            return R.layout.appletstore_item_list;
        }
        return R.layout.appletstore_item;
    }

    /**
     * Any view type other than 1 or 2 gets a TitleHolder, matching getViewType's fallback to 0.
     */
    protected BaseHolder createHolder(View v, int viewType)
    {
        if (viewType == 0)
        {
            return new TitleHolder(v);
        }
        if (viewType == 1)
        {
            return new CardHolder(v);
        }
        if (viewType == 2)
        {
            return new StoreSectionHolder(v);
        }

        return new TitleHolder(v);
    }

    /**
     * offset becomes the fromId of the next request with a fixed page size of 10; in search mode
     * the query is read back from mSearchView each time.
     */
    @Override
    protected void onLoadMore(int offset)
    {
        if (mPageMode == PageMode.HomePage)
        {
            loadHomePage(offset, 10);
        }
        else if (mPageMode == PageMode.SearchPage)
        {
            loadSearchResults(mSearchView.getQuery(), offset, 10); // search result
        }
    }

    /**
     * Pull-to-refresh always returns to the home page: the search text is cleared, the shown list
     * emptied and the first 10 items requested from id 0, so the loader's merge starts from an
     * empty list.
     */
    @Override
    protected void onRefresh()
    {
        // mSearchView is still null when onCreate calls this before the views exist.
        if (mSearchView != null)
        {
            mSearchView.setSearchText(null);
        }

        listitems.clear();
        if (getMyAdapter() != null) getMyAdapter().notifyDataSetChanged();

        loadHomePage(0, 10);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The first load starts before the view is created. onNext's adapter check covers that
        // case.
        onRefresh();
        Log.i("AppletStoreFragment", "==================onCreate===============");
    }

    /**
     * rootview and activity are set before super.onActivityCreated; createRecyclerView,
     * getSwipeRefreshLayout and setupSearchView all read rootview.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        rootview = getView();
        activity = getActivity();
        textView_no_data_available = (TextView) rootview.findViewById(R.id.textView_no_data_available);
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected void initViews()
    {
        // Taps are routed to onItemClicked with the tapped child view and its position; both swipe
        // callbacks are left empty. The last argument is 24 dp converted to pixels for the current
        // display.
        MyRecyclerView.addOnItemTouchListener(
                new TouchListener(
                        getContext(),
                        MyRecyclerView,
                        new TouchListener.TouchActionListener()
                        {
                            @Override
                            public void onTap(View view, int position)
                            {
                                onItemClicked(position,view);
                            }

                            @Override
                            public void onSwipeLeft(View caller, int position)
                            {

                            }

                            @Override
                            public void onSwipeRight(View caller, int position)
                            {

                            }
                        },
                        DisplayUtils.dpToPx(getContext(), 24.0F)));

        setupSearchView();
    }

    private void setupSearchView()
    {
        mSearchView = (FloatingSearchView) rootview.findViewById(R.id.floating_search_view);
        // Submits and text changes both reach handleQuery, which acts only on an empty query by
        // putting the home copy back; the pipeline below drops empty strings, so the two split the
        // work.
        SearchObservable.SearchViewInterface searchListener = new SearchObservable.SearchViewInterface()
        {
            @Override
            public void onSearchSubmitted(String s)
            {
                handleQuery(s);
            }

            @Override
            public void onQueryChanged(String s)
            {
                handleQuery(s);
            }

            private void handleQuery(String query)
            {
                // query is empty, we restore the last home page data
                if (TextUtils.isEmpty(query))
                {
                    initScrollListeners();
                }
            }
        };
        // Query text passes a 300 ms time operator and a filter that drops empty strings. Each
        // remaining keyword is sent to ServerApi.searchStore from id 0 with page size 10. The
        // results switch mPageMode to the search, so onLoadMore pages on through loadSearchResults.
        SearchObservable.createSearchObservable(mSearchView, searchListener)
                .debounce(300L, TimeUnit.MILLISECONDS)
                .distinctUntilChanged()
                .filter(new Predicate<String>()
                {
                    @Override
                    public boolean test(String s) throws Exception
                    {
                        return !s.isEmpty();
                    }
                })
                .switchMap(new Function<String, ObservableSource<StoreHomeResponse>>()
                {
                    // distinctUntilChanged above skips a keyword equal to the previous one, and
                    // switchMap drops the pending request's results as soon as a newer keyword
                    // arrives, so only the latest query reaches the list.
                    @Override
                    public ObservableSource<StoreHomeResponse> apply(String keyword) throws Exception
                    {
                        // A failed request becomes an empty stream, so one network error shows
                        // nothing instead of ending the whole search subscription.
                        return ServerApi.searchStore(keyword,0L,10)
                                .onErrorResumeNext(Observable.<StoreHomeResponse>empty());
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<StoreHomeResponse>()
                {
                    // Runs on the main thread because of observeOn, so the adapter can be updated
                    // directly.
                    @Override
                    public void accept(StoreHomeResponse result) throws Exception
                    {
                        // A response without data leaves the shown list and the mode unchanged.
                        if (result != null && result.data != null)
                        {
                            Log.v("accept search", "result= " + result);
                            ArrayList<DBStoreHome> r = new ArrayList<>();
                            r.addAll(result.data);
                            // Search hits replace the adapter's items rather than being appended;
                            // later pages continue the search.
                            mPageMode = PageMode.SearchPage;
                            getMyAdapter().setItems(r);
                        }
                    }
                });

        // The left menu, home action, menu item and suggestion listeners below only log.
        mSearchView.setOnLeftMenuClickListener(new FloatingSearchView.OnLeftMenuClickListener()
        {
            @Override
            public void onMenuOpened()
            {
                Log.i("RxSearchObservable", "FloatingSearchView > onMenuOpened");
            }

            @Override
            public void onMenuClosed()
            {
                Log.i("RxSearchObservable", "FloatingSearchView > onMenuClosed");
            }
        });
        mSearchView.setOnHomeActionClickListener(new FloatingSearchView.OnHomeActionClickListener()
        {
            @Override
            public void onHomeClicked()
            {
                Log.i("RxSearchObservable", "FloatingSearchView > onHomeClicked");
            }
        });

        mSearchView.setOnMenuItemClickListener(new FloatingSearchView.OnMenuItemClickListener()
        {

            @Override
            public void onActionMenuItemSelected(MenuItem item)
            {
                Log.i("RxSearchObservable", "onActionMenuItemSelected > item= " + item);
            }
        });

        //use this listener to listen to the BindSuggestion events
        //so that you can load the view with your own data (from a database, etc)
        mSearchView.setOnBindSuggestionCallback(new SearchSuggestionsAdapter.OnBindSuggestionCallback()
        {
            @Override
            public void onBindSuggestion(View suggestionView, ImageView leftIcon,
                                         TextView textView, SearchSuggestion item, int itemPosition)
            {
                Log.i("RxSearchObservable", "onBindSuggestion > item= " + item);
            }
        });
    }

    /**
     * Needs the hosting context to implement AppletActionListener and pos to lie inside listitems;
     * otherwise the tap is ignored, as are taps on any item that is not PROMOTION.
     */
    public void onItemClicked(int pos, View view)
    {
        if(getContext() instanceof AppletActionListener && pos >= 0 && pos < listitems.size())
        {
            if (listitems.get(pos).Type == StoreSectionType.PROMOTION)
            {
                DBStoreHome item = listitems.get(pos);
                // The fixed key "movieDetail" lets the activity pop back to an existing detail
                // entry instead of stacking a second one.
                DBStoreHomeDetailFragment itemDetail = new DBStoreHomeDetailFragment();
                Bundle bundle = new Bundle();
                // These names match those transitionToDetail registers for the same position, e.g.
                // pos 2 gives "transition-banner2", "transition-name2" and "transition-icon2".
                bundle.putString("transitionName-banner", "transition-banner" + pos);
                bundle.putString("transitionName-name", "transition-name" + pos);
                bundle.putString("transitionName-icon", "transition-icon" + pos);
                bundle.putParcelable("item", item);
                itemDetail.setArguments(bundle);

                ((AppletActionListener) getContext()).transitionToDetail(
                        AppletStoreFragment.this,
                        MyRecyclerView,
                        itemDetail,
                        "movieDetail",
                        view,
                        pos);
            }
        }
    }

    @Override
    protected void onFling(int velocityX, int velocityY)
    {
        // Once there are items, a fling hides a visible no-data message; this method only hides it
        // and does not show it.
        if(listitems.size() > 0 && textView_no_data_available.getVisibility() == View.VISIBLE)
        {
            textView_no_data_available.setVisibility(View.GONE);
        }
    }

    protected void bindItem(BaseHolder holder, int position, DBStoreHome item)
    {
        holder.bindItem(position, item);
    }

    @Override
    protected SwipeRefreshLayout getSwipeRefreshLayout()
    {
        SwipeRefreshLayout pullToRefresh = (SwipeRefreshLayout) rootview.findViewById(R.id.swiperefresh);
        return pullToRefresh;
    }

    /**
     * Restores the home view without a network request: the mode goes back to HomePage and the
     * last completed home copy goes into the adapter.
     */
    protected void initScrollListeners()
    {
        mPageMode = PageMode.HomePage;
        getMyAdapter().setItems(LastHomePageData);
    }

    /**
     * Each page is merged with what is already shown: e.g. 10 items in listitems plus a 10-item
     * page from fromId 10 give a new 20-item list that is handed to setItems.
     */
    protected void loadHomePage(long fromId, int pagesize)
    {
        mPageMode = PageMode.HomePage;
        ServerApi.getStoreHome(fromId,pagesize)
                .flatMap(new Function<StoreHomeResponse, ObservableSource<ArrayList<DBStoreHome>>>()
                {
                    @Override
                    public ObservableSource<ArrayList<DBStoreHome>> apply(StoreHomeResponse result) throws Exception
                    {
                        if (result != null && result.data != null)
                        {
                            // unboxing fails when the server omits the error flag
                            result.error.booleanValue();

                            Log.v("_LoadHomePage:","size:"+result.data.size());

                            ArrayList<DBStoreHome>  r = new ArrayList<>();
                            r.addAll(listitems);
                            r.addAll(result.data);


                            return Observable.just(r);
                        }
                        return null;
                    }
                })
                .subscribe(new Observer<ArrayList<DBStoreHome>>()
                {
                    @Override
                    public void onSubscribe(Disposable d)
                    {
                    }

                    @Override
                    public void onNext(ArrayList<DBStoreHome> result)
                    {
                        // While the adapter does not exist yet, as on the first load from onCreate,
                        // the combined list is stored in listitems directly instead of going
                        // through the adapter.
                        if(AppletStoreFragment.this.isAdded() && getMyAdapter() != null && result != null)
                        {
                            Log.v("add hotlinks:", "size:" + result.size());
                            getMyAdapter().setItems(result);
                        }
                        else
                        {
                            listitems = result;
                        }
                    }

                    @Override
                    public void onError(Throwable e)
                    {
                        // The fragment may have been detached while the request ran; its views are
                        // left alone then.
                        if (!AppletStoreFragment.this.isAdded()) return;

                        // stop refreshing
                        getSwipeRefreshLayout().setRefreshing(false);

                        e.printStackTrace();

                        // show info if no data available
                        if(listitems.size() == 0)
                        {
                            textView_no_data_available.setVisibility(View.VISIBLE);
                            textView_no_data_available.setText(R.string.AppletStore_Inform_Error_in_sync_by_server);
                        }

                        // mStatusUpdateFeedback gets code 1 with the sync-error string when
                        // nothing is listed, and code 3 with the no-more-data string when earlier
                        // pages remain.
                        if(mStatusUpdateFeedback != null)
                        {
                            if(listitems.size() == 0)
                            {
                                mStatusUpdateFeedback.onPositionChanged(1, R.string.AppletStore_Inform_Error_in_sync_by_server);
                            }
                            else
                            {
                                mStatusUpdateFeedback.onPositionChanged(3, R.string.AppletStore_Inform_No_more_data);
                            }
                        }
                    }

                    @Override
                    public void onComplete()
                    {
                        // Same detach guard as onError, since the swipe layout and the no-data
                        // view come from rootview.
                        if (!AppletStoreFragment.this.isAdded()) return;

                        // stop refreshing
                        getSwipeRefreshLayout().setRefreshing(false);

                        // show info if no data available
                        if(listitems.size() > 0)
                        {
                            textView_no_data_available.setVisibility(View.GONE);

                            if (mStatusUpdateFeedback != null)
                            {
                                mStatusUpdateFeedback.onPositionChanged(3, R.string.AppletStore_Inform_Sync_success);
                            }
                        }
                        else
                        {
                            textView_no_data_available.setVisibility(View.VISIBLE);
                            textView_no_data_available.setText(R.string.AppletStore_Inform_NoData);

                            if (mStatusUpdateFeedback != null)
                            {
                                mStatusUpdateFeedback.onPositionChanged(2, R.string.AppletStore_Inform_NoData);
                            }
                        }

                        // The copy is taken only when a home load completes, so a failed load
                        // keeps the previous copy for initScrollListeners.
                        LastHomePageData.clear();
                        LastHomePageData.addAll(listitems);
                    }
                });
    }

    /**
     * Same merge as loadHomePage but against the search endpoint; the mode is set to SearchPage
     * before the request, so later onLoadMore calls keep paging the search.
     */
    protected void loadSearchResults(String keyword, long fromId, int pagesize)
    {
        mPageMode = PageMode.SearchPage;

        ServerApi.searchStore(keyword,fromId,pagesize)
                .flatMap(new Function<StoreHomeResponse, ObservableSource<ArrayList<DBStoreHome>>>()
                {
                    @Override
                    public ObservableSource<ArrayList<DBStoreHome>> apply(StoreHomeResponse result) throws Exception
                    {
                        Log.v("add hotlinks:","apply:"+result);
                        if (result != null && result.data != null)
                        {
                            // unboxing fails when the server omits the error flag
                            result.error.booleanValue();

                            Log.v("_Search:","size:"+result.data.size());

                            ArrayList<DBStoreHome>  r = new ArrayList<>();
                            r.addAll(listitems);
                            r.addAll(result.data);

                            return Observable.just(r);
                        }
                        return null;
                    }
                })
                .subscribe(new Observer<ArrayList<DBStoreHome>>()
                {
                    @Override
                    public void onSubscribe(Disposable d)
                    {
                    }

                    @Override
                    public void onNext(ArrayList<DBStoreHome> result)
                    {
                        // Unlike the home loader there is no fallback branch: if the fragment is
                        // not added, the merged page is dropped.
                        if(AppletStoreFragment.this.isAdded() && result != null)
                        {
                            Log.v("add hotlinks:", "size:" + result.size());
                            getMyAdapter().setItems(result);
                        }
                    }

                    @Override
                    public void onError(Throwable e)
                    {
                        // stop refreshing
                        getSwipeRefreshLayout().setRefreshing(false);

                        e.printStackTrace();

                        // show info if no data available
                        textView_no_data_available.setVisibility(View.VISIBLE);
                        textView_no_data_available.setText( (listitems.size() == 0) ? R.string.AppletStore_Inform_Error_in_sync_by_server : R.string.AppletStore_Inform_Error_no_more_data);

                        if(mStatusUpdateFeedback != null)
                        {
                            if (listitems.size() == 0)
                            {
                                mStatusUpdateFeedback.onPositionChanged(1, R.string.AppletStore_Inform_Error_in_sync_by_server);
                            }
                            else
                            {
                                mStatusUpdateFeedback.onPositionChanged(3, R.string.AppletStore_Inform_Error_no_more_data);
                            }
                        }
                    }

                    @Override
                    public void onComplete()
                    {
                        // stop refreshing
                        getSwipeRefreshLayout().setRefreshing(false);

                        // show info if no data available
                        if(listitems.size() > 0)
                        {
                            textView_no_data_available.setVisibility(View.GONE);

                            if (mStatusUpdateFeedback != null)
                            {
                                mStatusUpdateFeedback.onPositionChanged(3, R.string.AppletStore_Inform_Sync_success);
                            }
                        }
                        else
                        {
                            textView_no_data_available.setVisibility(View.VISIBLE);
                            textView_no_data_available.setText(R.string.AppletStore_Inform_Search_Notfind_Message);

                            if (mStatusUpdateFeedback != null)
                            {
                                mStatusUpdateFeedback.onPositionChanged(2, R.string.AppletStore_Inform_Search_Notfind_Message);
                            }
                        }
                    }
                });
    }
}
