/*
 * Streams the messages added to a Gmail label since a start history id, as an RxJava Observable.
 * RX_GetHistoryListMessages_messageAdded picks the start id; on subscription it pages through
 * users.history.list on the io scheduler, fetches each added message and emits it. Every emitted
 * message passes through setLastHistory, which raises the per-user value in the shared static
 * LastHistory map, so a later call that passes a null historyId resumes from the highest history
 * id already seen. Errors end the stream quietly, and subscribers receive items on the Android
 * main thread.
 */
package velvador.modules.connectivity.gmail.helper.History;

import android.util.Log;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;

import com.google.api.services.gmail.model.History;
import com.google.api.services.gmail.model.HistoryMessageAdded;
import com.google.api.services.gmail.model.ListHistoryResponse;
import com.google.api.services.gmail.model.Message;
import com.google.api.services.gmail.Gmail;

import java.math.BigInteger;
import java.util.Arrays;
import java.util.HashMap;

import velvador.modules.connectivity.gmail.helper.Gmail_Message_Helper;

public class HistoryMessageAddedHelper {
    /**
     * Shared by all calls in the process and keyed by userId; it holds the largest message history
     * id recorded by setLastHistory and is read only when a call passes no historyId.
     */
    static HashMap<String,BigInteger>LastHistory = new HashMap<String,BigInteger>();
    /**
     * Nothing is requested from Gmail until the Observable is subscribed, and each subscription
     * repeats the whole paging from the same start id; MAX_NUMBER caps the history records
     * requested over all pages.
     */
    public static Observable<Message> RX_GetHistoryListMessages_messageAdded(Gmail service, String label, final BigInteger historyId, final String userId, final long MAX_NUMBER) {
        // Resolved once, when the method is called, so values recorded into LastHistory after that
        // do not move this Observable's start point; null in both places means no start id is
        // sent.
        final  BigInteger prefer_history_id = historyId==null?LastHistory.get(userId):historyId;
        Log.v("prefer_history_id",""+prefer_history_id);
        return Observable.create(new ObservableOnSubscribe<Message>() {
                    @Override
                    public void subscribe(io.reactivex.ObservableEmitter<Message> response) throws Exception {
                        long max_size = MAX_NUMBER;

                        Gmail.Users.History.List get_history_list = service.users().history().list(userId).setHistoryTypes(Arrays.asList("messageAdded")).setMaxResults(max_size).setLabelId(label);// get notification by label
                        if(prefer_history_id!=null)
                            get_history_list.setStartHistoryId(prefer_history_id);// get history start with
                        ListHistoryResponse message_list_response = get_history_list.execute();
                        while (message_list_response.getHistory()!=null) {
                            // The budget counts history records, not messages: with MAX_NUMBER 100
                            // and a first page of 40 records, 60 remain and the next request asks
                            // for at most 60; a page of 100 drops it to 0 and paging stops.
                            max_size -= message_list_response.getHistory().size();
                            for (History HistoryItem : message_list_response.getHistory()) {

                                for (HistoryMessageAdded history_messages_added : HistoryItem.getMessagesAdded()) {
                                    try {
                                        // The entry's message is looked up again by its id in
                                        // "full" format before it is emitted; a null result is
                                        // skipped rather than emitted.
                                        Message message_x = Gmail_Message_Helper.GetMessage(service, userId, history_messages_added.getMessage().getId(), "full");

                                        if (message_x == null)
                                            continue;
                                        response.onNext(message_x);// add to rx
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        // The error reaches onErrorResumeNext below, which turns
                                        // it into an empty completion instead of passing it to the
                                        // subscriber.
                                        response.onError(e);
                                    }

                                }
                            }
                            // Stops once the budget is used up or the response's getNextPageToken()
                            // is null; pageToken below is set from that same value.
                            if (max_size <= 0 || message_list_response.getNextPageToken() == null)
                                break;
                            String pageToken = message_list_response.getNextPageToken();
                            // Each later page is a fresh request with the same type, label and
                            // start id, the remaining budget as its limit and the previous
                            // response's page token.
                            get_history_list = service.users().history().list(userId).setHistoryTypes(Arrays.asList("messageAdded")).setMaxResults(max_size).setLabelId(label).setPageToken(pageToken);// get notification by label
                            if(prefer_history_id!=null)
                                get_history_list.setStartHistoryId(prefer_history_id);// get history start with
                            message_list_response = get_history_list.execute();
                        }
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .onErrorResumeNext(new Function<Throwable, Observable<Message>>() {
                    @Override
                    public Observable<Message> apply(Throwable throwable) throws Exception {
                        // Logs only the message text and ends the stream without further items.
                        Log.e("RX_GetHistoryListMessa","apply -> "+throwable.getMessage());
                        return Observable.empty();
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .doOnNext(new Consumer<Message>()
                {
                    // get each message and set it as last history which read from gmail
                    @Override
                    public void accept(Message last_message) throws Exception {
                        // Runs on an io thread for every emitted message before it is handed to
                        // the main thread, so LastHistory already reflects a message when the
                        // subscriber sees it.
                        setLastHistory(userId, last_message);

                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());

    }

    /**
     * Raises the stored value for userId to the message's history id when that is larger; a
     * missing entry counts as 0.
     */
    public static void setLastHistory(String userId,Message last_message) {

        BigInteger smallest_history_id = LastHistory.get(userId);
        if (smallest_history_id == null)
            smallest_history_id = new BigInteger("0");
            // A null message, or a null getHistoryId(), leaves the stored value unchanged.
            if (last_message == null)
                return;
            if (last_message.getHistoryId() == null)
                return;

            if (smallest_history_id == null) {
                smallest_history_id = (last_message.getHistoryId());
            } else {
                // max keeps the larger value: stored 500 with a message at 480 stays 500, and a
                // message at 520 stores 520, so this method never lowers it.
                smallest_history_id = smallest_history_id.max(last_message.getHistoryId());
            }
        LastHistory.put(userId,smallest_history_id);
    }
}
