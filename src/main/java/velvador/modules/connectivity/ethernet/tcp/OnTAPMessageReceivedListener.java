/*
 * Callback that receives one text line from a connected TCP client, with that client's address.
 */
package velvador.modules.connectivity.ethernet.tcp;

import java.net.SocketAddress;

public interface OnTAPMessageReceivedListener
{
    void onTAPMessageReceived(final SocketAddress mClient, String message);
}
