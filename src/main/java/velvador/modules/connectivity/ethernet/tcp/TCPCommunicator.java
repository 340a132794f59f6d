/*
 * Runs a single-client TCP server on a background AsyncTask and hands each received text line to a
 * registered listener. Calling init stores the port and starts the task. The task then binds a
 * ServerSocket, accepts one client and reads its lines until the stream ends. After that it closes
 * everything and listens again. The reader, writer and sockets are shared fields, so writeToSocket
 * replies on whichever client connection is current, and closeStreams tears down the same objects
 * the task opened.
 */
package velvador.modules.connectivity.ethernet.tcp;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.ServerSocket;
import java.net.Socket;

import org.json.JSONObject;

public class TCPCommunicator
{
    private BufferedReader in;
    private BufferedWriter out;
    private Socket socket;
    private int serverPort;
    private ServerSocket serverSocket;
    private OutputStream outputStream;
    private OnTAPMessageReceivedListener listener;
    /**
     * Volatile because the background task reads it while other threads may change it through
     * setStatus.
     */
    volatile boolean status = true;

    public class InitTCPServerTask extends AsyncTask<Void, Void, Void>
    {

        @Override
        protected Void doInBackground(Void... voids)
        {
            Boolean IOException_flag = true;
            try
            {
                // The flag is checked only before each new bind and accept, so clearing it does
                // not interrupt a blocked accept or read.
                while (TCPCommunicator.this.getStatus() && IOException_flag)
                {
                    try
                    {
                        // A fresh ServerSocket is created on every pass, after the previous one
                        // has been closed by closeStreams.
                        serverSocket = new ServerSocket(getServerPort());
                        socket = serverSocket.accept();
                        in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                        outputStream = socket.getOutputStream();
                        out = new BufferedWriter(new OutputStreamWriter(outputStream));
                        String message;
                        // readLine strips the line terminator and returns null once the client
                        // closes its side, which ends this session.
                        while ((message = in.readLine()) != null)
                        {
                            if (listener != null)
                            {
                                // Messages are still logged when no listener is set; they are just
                                // not forwarded.
                                listener.onTAPMessageReceived(socket.getRemoteSocketAddress(), message);                            }
                            Log.v("TCP", message);
                        }
                        closeStreams();
                    } catch (IOException e)
                    {
                        e.printStackTrace();
                        closeStreams();
                        return null;
                    }
                }
            } catch (Exception e)
            {
                e.printStackTrace();
            }
            return null;
        }
    }

    public enum TCPWriterErrors
    {UnknownHostException, IOException, otherProblem, OK}

    /**
     * Appends the platform line separator so a line-based reader on the peer sees one JSON object
     * per line. Before any client has connected the writer is null, and the resulting exception
     * maps to otherProblem rather than IOException.
     */
    public TCPWriterErrors writeToSocket(final JSONObject jsonObject)
    {
        try
        {
            out.write(jsonObject.toString() + System.getProperty("line.separator"));
            out.flush();
        } catch (Exception e)
        {
            e.printStackTrace();
            return e instanceof IOException ? TCPWriterErrors.IOException : TCPWriterErrors.otherProblem;
        }
        return TCPWriterErrors.OK;
    }

    /**
     * Always reports OK, because binding happens later on the background thread and its failures
     * are only printed there.
     */
    public TCPWriterErrors init(int port)
    {
        setStatus(true);
        setServerPort(port);
        final TCPCommunicator.InitTCPServerTask task = new TCPCommunicator.InitTCPServerTask();
        task.execute();
        return TCPWriterErrors.OK;
    }

    public void setListener(OnTAPMessageReceivedListener listener)
    {
        this.listener = listener;
    }

    public int getServerPort()
    {
        return serverPort;
    }

    public void setServerPort(int serverPort)
    {
        this.serverPort = serverPort;
    }

    boolean getStatus()
    {
        return status;
    }

    public void setStatus(boolean status)
    {
        this.status = status;
    }

    /**
     * The closes run in sequence inside one try, so the first one that throws skips the remaining
     * ones.
     */
    public void closeStreams()
    {
        try
        {
            socket.close();
            serverSocket.close();
            out.close();
            in.close();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
