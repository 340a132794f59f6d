package velvador.modules.connectivity.gmail.helper.History;

import android.util.Log;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;

import com.google.api.services.gmail.model.History;
import com.google.api.services.gmail.model.ListHistoryResponse;
import com.google.api.services.gmail.model.Message;
import com.google.api.services.gmail.Gmail;

import java.math.BigInteger;
import java.util.Arrays;
import java.util.HashMap;

public class HistoryMessageDeletedHelper {
    /**
     * LastHistory is separate from HistoryMessageAddedHelper's map, so ids recorded there don't
     * affect the start id used here.
     */
    static HashMap<String,BigInteger>LastHistory = new HashMap<String,BigInteger>();
    public static Observable<Message> RX_GetHistoryListMessages_messageDeleted(Gmail service, String label, final BigInteger historyId, final String userId, final long MAX_NUMBER) {
        // Captured once, before subscription. With no historyId and nothing recorded, the query
        // runs without a start id.
        final  BigInteger prefer_history_id = historyId==null?LastHistory.get(userId):historyId;
        Log.v("prefer_history_id",""+prefer_history_id);
        return Observable.create(new ObservableOnSubscribe<Message>() {
                    @Override
                    public void subscribe(io.reactivex.ObservableEmitter<Message> response) throws Exception {
                        long max_size = MAX_NUMBER;

                        // The request is rebuilt for every page with the same filters, so any
                        // filter added here must also be added to the repeat below.
                        Gmail.Users.History.List get_history_list = service.users().history().list(userId).setHistoryTypes(Arrays.asList("messageDeleted")).setMaxResults(max_size).setLabelId(label);// get notification by label
                        if(prefer_history_id!=null)
                            get_history_list.setStartHistoryId(prefer_history_id);// get history start with
                        ListHistoryResponse message_list_response = get_history_list.execute();
                        while (message_list_response.getHistory()!=null) {
                            // The budget counts outer history records, not deleted entries. For
                            // example, MAX_NUMBER 50 with 30 records leaves 20 for the next page.
                            max_size -= message_list_response.getHistory().size();
                            for (History HistoryItem : message_list_response.getHistory()) {

                                // Unlike the added case, no fetch is made; each entry's getMessage() is
                                // passed on as it is, and null entries are skipped.
                                for (com.google.api.services.gmail.model.HistoryMessageDeleted history_messages_deleted : HistoryItem.getMessagesDeleted()) {if (history_messages_deleted == null)
                                {
                                    continue;
                                }
                                    try {

                                        response.onNext(history_messages_deleted.getMessage());// add to rx
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        response.onError(e);
                                    }

                                }
                            }
                            // Stops once the budget is used up or getNextPageToken() is null; that
                            // same value is sent as pageToken for the next page.
                            if (max_size <= 0 || message_list_response.getNextPageToken() == null)
                                break;
                            String pageToken = message_list_response.getNextPageToken();
                            get_history_list = service.users().history().list(userId).setHistoryTypes(Arrays.asList("messageDeleted")).setMaxResults(max_size).setLabelId(label).setPageToken(pageToken);// get notification by label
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
                        setLastHistory(userId, last_message);
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());

    }

    public static void setLastHistory(String userId,Message last_message) {

        // Keeps the largest getHistoryId() seen per user, starting from 0; a null message or a null
        // getHistoryId() leaves the map as it was.
        BigInteger smallest_history_id = LastHistory.get(userId);
        if (smallest_history_id == null)
            smallest_history_id = new BigInteger("0");
            if (last_message == null)
                return;
            if (last_message.getHistoryId() == null)
                return;

            if (smallest_history_id == null) {
                smallest_history_id = (last_message.getHistoryId());
            } else {
                smallest_history_id = smallest_history_id.max(last_message.getHistoryId());
            }
        LastHistory.put(userId,smallest_history_id);
    }
}
