/*
 * Turns a FloatingSearchView's callbacks into a hot stream of query strings plus calls on a
 * SearchViewInterface. Typed text changes and suggestion clicks both report through onQueryChanged
 * first and then emit on a PublishSubject. A search action only calls onSearchSubmitted and emits
 * nothing. The subject is returned as the Observable and is never completed.
 */
package com.nio.applet_store.search;

import android.util.Log;

import io.reactivex.Observable;

import com.arlib.floatingsearchview.FloatingSearchView;
import com.arlib.floatingsearchview.suggestions.model.SearchSuggestion;

public class SearchObservable {
    public static Observable<String> createSearchObservable(final FloatingSearchView floatingSearchView, final SearchViewInterface searchViewInterface) {
        // A PublishSubject delivers only to subscribers present at emission time, so queries
        // emitted before subscribing are lost.
        final io.reactivex.subjects.PublishSubject<String> subject = io.reactivex.subjects.PublishSubject.create();

        floatingSearchView.setOnSearchListener(new FloatingSearchView.OnSearchListener() {
            @Override
            public void onSuggestionClicked(SearchSuggestion searchSuggestion) {
                Log.i("RxSearchObservable", "onSuggestionClicked > searchSuggestion= " + searchSuggestion);
                // A clicked suggestion is treated like typed text, using its body as the query.
                searchViewInterface.onQueryChanged(searchSuggestion.getBody());
                subject.onNext(searchSuggestion.getBody());
            }

            @Override
            public void onSearchAction(String currentQuery) {
                Log.i("RxSearchObservable", "onSearchAction > currentQuery= " + currentQuery);

                searchViewInterface.onSearchSubmitted(currentQuery);
            }
        });

        floatingSearchView.setOnQueryChangeListener(new FloatingSearchView.OnQueryChangeListener() {
            @Override
            public void onSearchTextChanged(String oldQuery, String newQuery) {
                Log.i("RxSearchObservable", "onSearchTextChanged > newQuery= " + newQuery);
                searchViewInterface.onQueryChanged(newQuery);
                subject.onNext(newQuery);
            }
        });

        return subject;
    }

    public interface SearchViewInterface {
        void onSearchSubmitted(String query);

        void onQueryChanged(String newQuery);
    }
}
