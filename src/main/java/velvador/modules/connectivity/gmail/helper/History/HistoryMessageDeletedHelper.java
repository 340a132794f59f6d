package velvador.modules.connectivity.gmail.helper.History;

import android.util.Log;

import b.a.d.e_2;
import b.a.d.f_2;
import b.a.i_2;
import b.a.k;

import com.google.a.b.a.a.c_2;
import com.google.a.b.a.a.g;
import com.google.a.b.a.a.j;
import com.google.a.b.a.a_2;

import java.math.BigInteger;
import java.util.Arrays;
import java.util.HashMap;

public class HistoryMessageDeletedHelper {
    /**
     * LastHistory is separate from HistoryMessageAddedHelper's map, so ids recorded there don't
     * affect the start id used here.
     */
    static HashMap<String,BigInteger>LastHistory = new HashMap<String,BigInteger>();
    public static i_2<j> RX_GetHistoryListMessages_messageDeleted(a_2 service, String label, final BigInteger historyId, final String userId, final long MAX_NUMBER) {
        // Captured once, before subscription. With no historyId and nothing recorded, the query
        // runs without a start id.
        final  BigInteger prefer_history_id = historyId==null?LastHistory.get(userId):historyId;
        Log.v("prefer_history_id",""+prefer_history_id);
        return i_2.a(new k<j>() {
                    @Override
                    public void subscribe(b.a.j<j> response) throws Exception {
                        long max_size = MAX_NUMBER;

                        // The request is rebuilt for every page with the same filters, so any
                        // filter added here must also be added to the repeat below.
                        a_2.b_2.a_3.a_4 get_history_list = service.i().a().a(userId).a(Arrays.asList("messageDeleted")).a(max_size).a(label);// get notification by label
                        if(prefer_history_id!=null)
                            get_history_list.a(prefer_history_id);// get history start with
                        g message_list_response = get_history_list.e();
                        while (message_list_response.a()!=null) {
                            // The budget counts outer history records, not deleted entries. For
                            // example, MAX_NUMBER 50 with 30 records leaves 20 for the next page.
                            max_size -= message_list_response.a().size();
                            for (c_2 HistoryItem : message_list_response.a()) {

                                // Unlike the added case, no fetch is made; each entry's a() is
                                // passed on as it is, and null entries are skipped.
                                for (com.google.a.b.a.a.e_2 history_messages_deleted : HistoryItem.e()) {if (history_messages_deleted == null)
                                {
                                    continue;
                                }
                                    try {

                                        response.a(history_messages_deleted.a());// add to rx
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        response.a(e);
                                    }

                                }
                            }
                            // Stops once the budget is used up or e() is null; that same value is
                            // sent as pageToken for the next page.
                            if (max_size <= 0 || message_list_response.e() == null)
                                break;
                            String pageToken = message_list_response.e();
                            get_history_list = service.i().a().a(userId).a(Arrays.asList("messageDeleted")).a(max_size).a(label).b(pageToken);// get notification by label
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
                        setLastHistory(userId, last_message);
                    }
                })
                .b(b.a.h.a_2.b())
                .a(b.a.a.b.a_2.a());

    }

    public static void setLastHistory(String userId,j last_message) {

        // Keeps the largest a() seen per user, starting from 0; a null message or a null a()
        // leaves the map as it was.
        BigInteger smallest_history_id = LastHistory.get(userId);
        if (smallest_history_id == null)
            smallest_history_id = new BigInteger("0");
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
