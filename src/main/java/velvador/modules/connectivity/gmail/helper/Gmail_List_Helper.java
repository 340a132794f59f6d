package velvador.modules.connectivity.gmail.helper;

import android.util.Log;

import b.a.d.e_2;
import b.a.d.f_2;
import b.a.i_2;
import b.a.k;
import b.a.l;

import com.google.a.b.a.a.a_2;
import com.google.a.b.a.a.b_2;
import com.google.a.b.a.a.i;
import com.google.a.b.a.a.j;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import velvador.modules.connectivity.gmail.helper.History.HistoryMessageAddedHelper;
import velvador.modules.connectivity.gmail.helper.History.HistoryMessageDeletedHelper;

public class Gmail_List_Helper
{
    /**
     * Gathers every page for the query into one list. An empty list is returned when the first
     * response has a null a().
     */
    public static List<j> listMessagesMatchingQuery(
            com.google.a.b.a.a_2 service,
            String userId,
            String query
    ) throws IOException
    {
        i response = service.i().c().a(userId).b(query).e();

        List<j> messages = new ArrayList<j>();
        while (response.a() != null)
        {
            messages.addAll(response.a());
            // A null e() marks the last page and ends the loop.
            if (response.e() != null)
            {
                String pageToken = response.e();
                response =
                        service.i().c().a(userId).b(query).a(pageToken).e();
            }
            else
            {
                break;
            }
        }

        for (j message : messages)
        {
            System.out.println(message.d());
        }

        return messages;
    }

    public static a_2 getFiltered(

            com.google.a.b.a.a_2 service,
            String userID,
            String queryStr
    )
            throws IOException
    {
        a_2 modifyThreadRequest =
                new a_2().a(new b_2().a(queryStr));

        a_2 returned =
                service.i().d().a().a("me", modifyThreadRequest).e();

        return returned;
    }

    public static i_2<j> RX_GetListMessagesWithLabels(

            com.google.a.b.a.a_2 service,
            String userId,
            List<String> labelIds,
            String format,
            String ExtraQuery,
            long MAX_NUMBER
    )
    {
        return i_2.a(new k<j>()
        {
            @Override
            public void subscribe(b.a.j<j> emitter)
                    throws Exception
            {
                String pageToken = null;
                i response = null;

                // maxResult drops by each page's size and is sent as the next request's limit, so
                // later pages ask only for the rest. With MAX_NUMBER 120 and a first page of 100,
                // the second request asks for 20.
                long maxResult = MAX_NUMBER;

                response = service.i().c().a(userId).a(labelIds).a(maxResult).b(ExtraQuery).e();

                while (response.a() != null)
                {
                    maxResult -= response.a().size();

                    // A whole page is emitted before the budget check, so the count emitted is not
                    // trimmed to MAX_NUMBER here.
                    for (j message : response.a())
                    {
                        emitter.a(message);
                    }

                    // Stops once the budget reaches zero or no further page token comes back.
                    if (maxResult <= 0 || response.e() == null)
                    {
                        break;
                    }

                    pageToken = response.e();
                    response = service.i().c().a(userId).a(labelIds).a(maxResult).b(ExtraQuery).a(pageToken).e();
                }

                emitter.a();
            }
        })
                .b(b.a.h.a_2.b())
                .b(new f_2<j, l<j>>()
                {
                    @Override public l<j> apply(j message)
                            throws Exception
                    {
                        return Gmail_Message_Helper.RX_GetMessage(service, userId, message.e(), format);
                    }
                })
                .d(new f_2<Throwable, j>()
                {
                    @Override public j apply(Throwable e) throws Exception
                    {
                        Log.e("RX_GetListMessagesWit", "apply -> " + e.getMessage());

                        return null;
                    }
                })
                .b(b.a.h.a_2.b())
                .a(b.a.h.a_2.b())
                .b(new e_2<j>()
                {
                    // Every fetched item goes to both history helpers for userId, in the order it
                    // arrives.
                    @Override public void accept(j message)
                            throws Exception
                    {
                        HistoryMessageAddedHelper.setLastHistory(userId, message);
                        HistoryMessageDeletedHelper.setLastHistory(userId, message);
                    }
                })
                .b(b.a.h.a_2.b())
                .a(b.a.a.b.a_2.a());
    }
}
