/*
 * Stand-in for the bases download server: a plain HTTP/1.1 file server on this machine that
 * serves the files of one folder by name ("Range: bytes=N-" requests answered with 206, 404 for a
 * missing file). The avaible_dictionary_url strings point at it.
 */
package basesmaker;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class BasesServer
{
    public static final int DEFAULT_PORT = 18765;

    private final File folder;
    private final int port;
    private ServerSocket serverSocket;
    /** Pause after each 4 KB sent, to act as a slow line; 0 sends at full speed. */
    private volatile long chunkDelayMillis;

    public BasesServer(File folder)
    {
        this.folder = folder;
        this.port = DEFAULT_PORT;
    }

    public void setChunkDelay(long millis)
    {
        chunkDelayMillis = millis;
    }

    public synchronized void start() throws IOException
    {
        serverSocket = new ServerSocket();
        serverSocket.setReuseAddress(true);
        serverSocket.bind(new java.net.InetSocketAddress(InetAddress.getByName("localhost"), port));
        final ServerSocket socket = serverSocket;
        Thread acceptor = new Thread("BasesServer:" + port)
        {
            public void run()
            {
                while (!socket.isClosed())
                {
                    try
                    {
                        final Socket client = socket.accept();
                        Thread worker = new Thread("BasesServer client")
                        {
                            public void run()
                            {
                                serve(client);
                            }
                        };
                        worker.setDaemon(true);
                        worker.start();
                    }
                    catch (IOException e)
                    {
                        // closed by stop()
                    }
                }
            }
        };
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public synchronized void stop()
    {
        try
        {
            if (serverSocket != null)
                serverSocket.close();
        }
        catch (IOException ignore)
        {
        }
        serverSocket = null;
    }

    private void serve(Socket client)
    {
        try
        {
            BufferedReader reader = new BufferedReader(new InputStreamReader(client.getInputStream(), "ISO-8859-1"));
            String requestLine = reader.readLine();
            String range = null;
            String line;
            while ((line = reader.readLine()) != null && line.length() > 0)
            {
                int colon = line.indexOf(':');
                if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase("Range"))
                    range = line.substring(colon + 1).trim();
            }
            OutputStream out = client.getOutputStream();
            File file = new File(folder, requestLine.split(" ")[1]);
            if (!file.isFile())
            {
                head(out, "404 Not Found", 0, null);
                return;
            }
            long length = file.length();
            long from = 0;
            long to = length - 1;
            String status = "200 OK";
            String contentRange = null;
            if (range != null && range.startsWith("bytes="))
            {
                // Only the first number of the range is read, so "bytes=N-M" still gets everything
                // from N to the end of the file, where HTTP/1.1 would send only bytes N to M; a
                // suffix range "bytes=-N", which HTTP/1.1 uses to ask for the last N bytes, fails
                // to parse here.
                from = Long.parseLong(range.substring(6, range.indexOf('-')).trim());
                if (from >= length)
                {
                    head(out, "416 Range Not Satisfiable", 0, "bytes */" + length);
                    return;
                }
                status = "206 Partial Content";
                contentRange = "bytes " + from + "-" + to + "/" + length;
            }
            head(out, status, to - from + 1, contentRange);
            body(out, file, from, to - from + 1);
            out.flush();
        }
        catch (IOException e)
        {
            // the client went away
        }
        finally
        {
            try
            {
                client.close();
            }
            catch (IOException ignore)
            {
            }
        }
    }

    private static void head(OutputStream out, String status, long length, String contentRange) throws IOException
    {
        StringBuilder s = new StringBuilder();
        s.append("HTTP/1.1 ").append(status).append("\r\n");
        s.append("Content-Type: application/octet-stream\r\n");
        s.append("Accept-Ranges: bytes\r\n");
        s.append("Content-Length: ").append(length).append("\r\n");
        if (contentRange != null)
            s.append("Content-Range: ").append(contentRange).append("\r\n");
        s.append("Connection: close\r\n\r\n");
        out.write(s.toString().getBytes("ISO-8859-1"));
    }

    private void body(OutputStream out, File file, long from, long count) throws IOException
    {
        RandomAccessFile in = new RandomAccessFile(file, "r");
        try
        {
            in.seek(from);
            byte[] buffer = new byte[4096];
            while (count > 0)
            {
                int n = in.read(buffer, 0, (int) Math.min(buffer.length, count));
                if (n < 0)
                    break;
                out.write(buffer, 0, n);
                out.flush();
                count -= n;
                if (chunkDelayMillis > 0)
                {
                    try
                    {
                        Thread.sleep(chunkDelayMillis);
                    }
                    catch (InterruptedException e)
                    {
                        return;
                    }
                }
            }
        }
        finally
        {
            in.close();
        }
    }
}
