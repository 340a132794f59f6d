package velvador.modules.connectivity.ethernet.tcp;

import android.os.AsyncTask;

/**
 * Sends each given packet through UDP_TCP_CLIENT.send on the executor it is started on; a reply
 * goes to no callback.
 */
public class SendPacketsTask extends AsyncTask<Packet, Void, Void>
{
    /**
     * Gets the reply to a sent packet, on the sending thread.
     */
    public interface Response_Callback
    {
        void Response(Packet packet);
    }

    @Override
    protected Void doInBackground(Packet... packets)
    {
        for (Packet packet : packets)
        {
            UDP_TCP_CLIENT.send(packet, null);
        }
        return null;
    }
}
