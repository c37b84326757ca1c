/*
 * Serves published text resources over plain HTTP on the loopback address, one server per
 * provider, so content can be loaded through a localhost URL. get binds a server to the next free
 * port counting up from 4000 and starts a thread that accepts connections. Each accepted
 * connection goes to a single-thread executor, which runs one Handler per connection. publish maps
 * a request path to a resource name, and the provider opens that name when the path is requested.
 * stopAll closes every listening socket, which ends each accept loop and shuts its executor down.
 */
package com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012;

import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharsetEncoder;
import java.util.Collection;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ResourceServer implements Runnable {
    /**
     * Shared port counter; nextPort hands out its current value and then increments it.
     */
    private static int basePort = 4000;
    /**
     * Holds one server per provider, keyed by the provider object.
     */
    private static HashMap instances = new HashMap();
    private ServerSocketChannel channel;
    private int port = 4000;
    final IResourceProvider provider;
    private ExecutorService executor;
    /**
     * Maps a request path, always with a leading slash, to the resource name given to publish.
     */
    HashMap resources;

    private ResourceServer(IResourceProvider provider) {
        this.provider = provider;
        this.executor = Executors.newSingleThreadExecutor();
        this.port = nextPort();
        this.resources = new HashMap();
    }

    /**
     * Returns the existing server for this provider, or creates, binds and starts a new one; the
     * new server is registered in the map before binding succeeds.
     */
    public static ResourceServer get(IResourceProvider provider) {
        ResourceServer server = (ResourceServer) instances.get(provider);
        if (server == null) {
            server = new ResourceServer(provider);
            instances.put(provider, server);
            // try successive ports until one can be bound
            while (true) {
                try {
                    server.channel = ServerSocketChannel.open();
                    server.channel.socket().bind(new InetSocketAddress(InetAddress.getByAddress(new byte[]{127, 0, 0, 1}), server.port));
                    new Thread(server).start();
                    break;
                } catch (IOException e) {
                    // The failed channel is closed before the next port is tried, and any error
                    // while closing is ignored.
                    try {
                        server.channel.close();
                    } catch (Exception e2) {
                    }
                    server.port = nextPort();
                }
            }
        }
        return server;
    }


    /**
     * Closing the server socket makes the blocked accept in run throw, so each server's thread
     * shuts its executor down and ends.
     */
    public static void stopAll() {
        for (ResourceServer server : (Collection<ResourceServer>) instances.values()) {
            ServerSocketChannel channel = server.channel;
            try {
                channel.socket().close();
            } catch (IOException e) {
            }
        }
        instances.clear();
        // The counter steps back by only one and never below 4000, so it does not return to the
        // ports already handed out.
        basePort = Math.max(4000, basePort - 1);
    }

    private static synchronized int nextPort() {
        int port;
        port = basePort;
        basePort = port + 1;
        return port;
    }

    /**
     * Adds a leading slash to the key so it matches the path parsed from the request line, and
     * returns an http URI with authority localhost and this server's port, with path appended as a
     * path segment. For example, publish("a.html", text) maps "/a.html".
     */
    public final Uri publish(String path, CharSequence resource) {
        this.resources.put(path.startsWith("/") ? path : "/" + path, resource.toString());
        return new Uri.Builder().scheme("http").encodedAuthority("localhost:" + this.port).appendPath(path).build();
    }

    @Override
    public void run() {
        while (true) {
            try {
                // The single-thread executor answers connections one at a time, in the order they
                // were accepted.
                this.executor.execute(new Handler(this, this.channel.accept()));
            } catch (IOException e) {
                // accept fails once the socket is closed, for example by stopAll; the executor is
                // then shut down and the thread ends.
                this.executor.shutdown();
                return;
            }
        }
    }

    /**
     * Answers one connection: a GET for a published path gets the resource, anything else gets a 404.
     * The channel and the opened resource are always closed at the end.
     */
    public static class Handler implements Runnable {
        final ResourceServer server;
        private final SocketChannel channel;
        /**
         * US-ASCII coders both decode the request line and encode the status and header lines.
         */
        private CharsetDecoder decoder;
        private CharsetEncoder encoder;

        public Handler(ResourceServer server, SocketChannel channel) {
            this.server = server;
            this.channel = channel;
            Charset charset = Charset.forName("US-ASCII");
            this.decoder = charset.newDecoder();
            this.encoder = charset.newEncoder();
        }

        /**
         * A bare HTTP/1.0 status line with no headers; the empty line ends the response.
         */
        private void sendNotFound() throws IOException {
            this.channel.write(this.encoder.encode(CharBuffer.wrap("HTTP/1.0 " + HttpURLConnection.HTTP_NOT_FOUND + " ERR\n\n")));
        }

        @Override
        public void run() {
            // Only the first read, of up to 1024 bytes, is examined, because every pass through
            // the loop either sets path or breaks; one request is handled per connection.
            ByteBuffer buffer = ByteBuffer.allocate(1024);
            String path = null;
            InputStream resource = null;

            try {
                while (path == null && this.channel.read(buffer) != -1) {
                    // read request
                    buffer.flip();
                    CharBuffer request = this.decoder.decode(buffer);
                    // make sure we understand the request before we process it
                    if (request.length() >= 4 && request.subSequence(0, 3).toString().equals("GET")) {
                        // the path runs from after "GET " up to the next whitespace
                        int startIndex = 4;
                        // For "GET /a.css HTTP/1.0" the scan stops at the space at index 10,
                        // giving the path "/a.css"; taking the path from index 4 assumes exactly
                        // one space after GET.
                        int endIndex = startIndex;
                        while (endIndex < request.length() && !Character.isWhitespace(request.charAt(endIndex))) {
                            ++endIndex;
                        }
                        path = request.subSequence(startIndex, endIndex).toString();
                        // The lookup uses the path exactly as received, including any query
                        // string, so only paths given to publish match.
                        String resourceName = (String) this.server.resources.get(path);
                        if (resourceName == null) {
                            sendNotFound();
                        } else {
                            resource = this.server.provider.openResource(resourceName);
                            // Content-Length is whatever available() reports before any byte has
                            // been read.
                            int sz = resource.available();
                            // The content type comes from the provider rather than the path, so
                            // every resource of one server gets the same type.
                            String contentType = this.server.provider.getContentType();
                            this.channel.write(this.encoder.encode(CharBuffer.wrap("HTTP/1.0 " + HttpURLConnection.HTTP_OK + " OK\n" + "Content-Length: " + sz + "\n" + "Content-Type: " + contentType + "\n\n")));
                            // Copies the stream in chunks of up to 8196 bytes until read returns
                            // -1.
                            byte[] data = new byte[8196];
                            do {
                                sz = resource.read(data);
                                if (sz == -1) {
                                    break;
                                }
                                this.channel.write(ByteBuffer.wrap(data, 0, sz));
                            } while (true);
                            break; // leave the loop
                        }


                    } else {
                        sendNotFound();
                        break;
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // This runs after a successful response, after a 404, and after an I/O error.
                try {
                    this.channel.close();
                    if (resource != null) {
                        resource.close();
                    }
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
        }
    }
}
