package velvador.modules.connectivity.ethernet.tcp;

import java.nio.charset.StandardCharsets;

/**
 * One message sent or received by UDP_TCP_CLIENT: payload, addresses, ports, protocol and the
 * time it was last touched.
 */
public class Packet
{
    public byte[] data;
    public String toIP;
    public String fromIP;
    public int port;
    public int fromPort;
    // "TCP" or "UDP"
    public String tcpOrUdp;
    public String errorString;
    public long time;

    /**
     * Stamps the packet with the current time.
     */
    public void nowMe()
    {
        time = System.currentTimeMillis();
    }

    public Packet duplicate()
    {
        Packet copy = new Packet();
        copy.data = data == null ? null : data.clone();
        copy.toIP = toIP;
        copy.fromIP = fromIP;
        copy.port = port;
        copy.fromPort = fromPort;
        copy.tcpOrUdp = tcpOrUdp;
        copy.errorString = errorString;
        copy.time = time;
        return copy;
    }

    public String toAscii()
    {
        return data == null ? "" : new String(data, StandardCharsets.US_ASCII);
    }
}
