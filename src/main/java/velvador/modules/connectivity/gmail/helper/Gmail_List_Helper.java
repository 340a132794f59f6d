/*
 * Lists Gmail messages through the paged messages.list call and creates server-side filters.
 * listMessagesMatchingQuery follows page tokens synchronously and returns everything listed.
 * RX_GetListMessagesWithLabels pages the same way but stops at a count budget. It fetches each
 * listed id in the requested format through Gmail_Message_Helper.RX_GetMessage and passes every
 * fetched message to both history helpers on an io thread. Results are delivered on the Android
 * main thread.
 */
package velvador.modules.connectivity.gmail.helper;

import android.util.Log;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;

import com.google.api.services.gmail.model.Filter;
import com.google.api.services.gmail.model.FilterCriteria;
import com.google.api.services.gmail.model.ListMessagesResponse;
import com.google.api.services.gmail.model.Message;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import velvador.modules.connectivity.gmail.helper.History.HistoryMessageAddedHelper;
import velvador.modules.connectivity.gmail.helper.History.HistoryMessageDeletedHelper;

public class Gmail_List_Helper
{
    /**
     * Gathers every page for the query into one list. An empty list is returned when the first
     * response has a null getMessages().
     */
    public static List<Message> listMessagesMatchingQuery(
            com.google.api.services.gmail.Gmail service,
            String userId,
            String query
    ) throws IOException
    {
        // The same query is repeated for every page, with only the page token added.
        ListMessagesResponse response = service.users().messages().list(userId).setQ(query).execute();

        List<Message> messages = new ArrayList<Message>();
        while (response.getMessages() != null)
        {
            messages.addAll(response.getMessages());
            // A null getNextPageToken() marks the last page and ends the loop.
            if (response.getNextPageToken() != null)
            {
                String pageToken = response.getNextPageToken();
                response =
                        service.users().messages().list(userId).setQ(query).setPageToken(pageToken).execute();
            }
            else
            {
                break;
            }
        }

        // Every gathered message is printed to standard output before the list is returned.
        for (Message message : messages)
        {
            System.out.println(message.toPrettyString());
        }

        return messages;
    }

    /**
     * Creates a new filter in the user's settings with only its search criteria set, so no action
     * is attached here. Returns the filter as the server stored it.
     */
    public static Filter getFiltered(

            com.google.api.services.gmail.Gmail service,
            String userID,
            String queryStr
    )
            throws IOException
    {
        Filter modifyThreadRequest =
                new Filter().setCriteria(new FilterCriteria().setQuery(queryStr));

        Filter returned =
                service.users().settings().filters().create(userID, modifyThreadRequest).execute();

        return returned;
    }

    public static Observable<Message> RX_GetListMessagesWithLabels(

            com.google.api.services.gmail.Gmail service,
            String userId,
            List<String> labelIds,
            String format,
            String ExtraQuery,
            long MAX_NUMBER
    )
    {
        return Observable.create(new ObservableOnSubscribe<Message>()
        {
            @Override
            public void subscribe(io.reactivex.ObservableEmitter<Message> emitter)
                    throws Exception
            {
                String pageToken = null;
                ListMessagesResponse response = null;

                // maxResult is the remaining budget: each request asks for at most that many, and
                // each page subtracts what it returned. Example: MAX_NUMBER 120 and a first page
                // of 100 leave 20, so the next request asks for 20. Once those arrive the budget
                // is 0 and the loop ends.
                long maxResult = MAX_NUMBER;

                response = service.users().messages().list(userId).setLabelIds(labelIds).setMaxResults(maxResult).setQ(ExtraQuery).execute();

                while (response.getMessages() != null)
                {
                    maxResult -= response.getMessages().size();

                    for (Message message : response.getMessages())
                    {
                        emitter.onNext(message);
                    }

                    // Paging stops when the budget is used up or the last page has been read. A
                    // response with no messages also ends the loop through the while test.
                    if (maxResult <= 0 || response.getNextPageToken() == null)
                    {
                        break;
                    }

                    pageToken = response.getNextPageToken();
                    response = service.users().messages().list(userId).setLabelIds(labelIds).setMaxResults(maxResult).setQ(ExtraQuery).setPageToken(pageToken).execute();
                }

                emitter.onComplete();
            }
        })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .flatMap(new Function<Message, ObservableSource<Message>>()
                {
                    // Each listed id is fetched again with the requested format. flatMap merges
                    // these inner streams as they finish, so output order can differ from list
                    // order.
                    @Override public ObservableSource<Message> apply(Message message)
                            throws Exception
                    {
                        return Gmail_Message_Helper.RX_GetMessage(service, userId, message.getId(), format);
                    }
                })
                .onErrorResumeNext(new Function<Throwable, ObservableSource<Message>>()
                {
                    // Any error, from the listing or from a single fetch, is logged and turned
                    // into a normal completion. Messages already emitted stay delivered and the
                    // rest are dropped.
                    @Override public ObservableSource<Message> apply(Throwable e) throws Exception
                    {
                        Log.e("RX_GetListMessagesWit", "apply -> " + e.getMessage(), e);

                        return Observable.empty();
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .doOnNext(new Consumer<Message>()
                {
                    // Both history helpers see every message that was fetched, on an io thread
                    // before the switch to the main thread.
                    @Override public void accept(Message message)
                            throws Exception
                    {
                        HistoryMessageAddedHelper.setLastHistory(userId, message);
                        HistoryMessageDeletedHelper.setLastHistory(userId, message);
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }
}
