package velvador.modules.connectivity.gmail.helper.History;

import android.util.Log;

import b.a.d.e_2;
import b.a.d.f_2;
import b.a.i_2;
import b.a.k;

import com.google.a.b.a.a.c_2;
import com.google.a.b.a.a.d_2;
import com.google.a.b.a.a.g;
import com.google.a.b.a.a.j;
import com.google.a.b.a.a_2;

import java.math.BigInteger;
import java.util.Arrays;
import java.util.HashMap;

import velvador.modules.connectivity.gmail.helper.Gmail_Message_Helper;

/**
 * LastHistory maps each userId to the largest value setLastHistory has recorded for it; this map
 * is separate from the one in HistoryMessageDeletedHelper.
 */
public class HistoryMessageAddedHelper {
    static HashMap<String,BigInteger>LastHistory = new HashMap<String,BigInteger>();
    public static i_2<j> RX_GetHistoryListMessages_messageAdded(a_2 service, String label, final BigInteger historyId, final String userId, final long MAX_NUMBER) {
        // The start id is fixed here, before subscription, so values recorded later in the same
        // stream don't change it. With no historyId and nothing recorded, no start id is set.
        final  BigInteger prefer_history_id = historyId==null?LastHistory.get(userId):historyId;
        Log.v("prefer_history_id",""+prefer_history_id);
        return i_2.a(new k<j>() {
                    @Override
                    public void subscribe(b.a.j<j> response) throws Exception {
                        long max_size = MAX_NUMBER;

                        // The request is rebuilt for every page with the same filters, so any
                        // filter added here must also be added to the repeat below.
                        a_2.b_2.a_3.a_4 get_history_list = service.i().a().a(userId).a(Arrays.asList("messageAdded")).a(max_size).a(label);// get notification by label
                        if(prefer_history_id!=null)
                            get_history_list.a(prefer_history_id);// get history start with
                        g message_list_response = get_history_list.e();
                        while (message_list_response.a()!=null) {
                            // The budget counts outer history records, not messages, and one
                            // record can hold several. For example, MAX_NUMBER 100 with 60 records
                            // on the first page asks the next page for 40.
                            max_size -= message_list_response.a().size();
                            for (c_2 HistoryItem : message_list_response.a()) {

                                for (d_2 history_messages_added : HistoryItem.a()) {
                                    try {
                                        // Each added entry triggers one full fetch, so a page
                                        // costs one extra call per message. A null result is
                                        // skipped rather than emitted.
                                        j message_x = Gmail_Message_Helper.GetMessage(service, userId, history_messages_added.a().e(), "full");

                                        if (message_x == null)
                                            continue;
                                        response.a(message_x);// add to rx
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        response.a(e);
                                    }

                                }
                            }
                            // Stops once the budget is used up or the response's e() is null;
                            // pageToken below is set from that same value.
                            if (max_size <= 0 || message_list_response.e() == null)
                                break;
                            String pageToken = message_list_response.e();
                            get_history_list = service.i().a().a(userId).a(Arrays.asList("messageAdded")).a(max_size).a(label).b(pageToken);// get notification by label
                            if(prefer_history_id!=null)
                                get_history_list.a(prefer_history_id);// get history start with
                            message_list_response = get_history_list.e();
                        }
                    }
                })
                .b(b.a.h.a_2.b())
                .d(new f_2<Throwable, j>() {
                    @Override
                    public j apply(Throwable throwable) throws Exception {
                        // Logs only the message text and yields null in place of a j.
                        Log.e("RX_GetHistoryListMessa","apply -> "+throwable.getMessage());
                        return null;
                    }
                })
                .b(b.a.h.a_2.b())
                .a(b.a.h.a_2.b())
                .b(new e_2<j>()
                {
                    // get each message and set it as last history which read from gmail
                    @Override
                    public void accept(j last_message) throws Exception {
                        // Runs for each emitted item so the recorded id moves forward.
                        setLastHistory(userId, last_message);

                    }
                })
                .b(b.a.h.a_2.b())
                .a(b.a.a.b.a_2.a());

    }

    public static void setLastHistory(String userId,j last_message) {

        // Starts from 0 when nothing is recorded yet, and keeps the larger value. For example, 500
        // stored and 480 arriving leaves 500.
        BigInteger smallest_history_id = LastHistory.get(userId);
        if (smallest_history_id == null)
            smallest_history_id = new BigInteger("0");
            // A null message, or a null a(), leaves the stored value unchanged.
            if (last_message == null)
                return;
            if (last_message.a() == null)
                return;

            if (smallest_history_id == null) {
                smallest_history_id = (last_message.a());
            } else {
                smallest_history_id = smallest_history_id.max(last_message.a());
            }
        LastHistory.put(userId,smallest_history_id);
    }
}
