package com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012;

import android.net.Uri;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.channels.ServerSocketChannel;
import java.util.Collection;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Serves published strings as HTTP on the loopback address, with one server per provider.
 * Accepting runs on its own thread; connections are handled one at a time on a single-thread
 * executor.
 */
public class ResourceServer implements Runnable {
    private static int basePort = 4000;
    private static HashMap instances = new HashMap();
    private ServerSocketChannel channel;
    private int port = 4000;
    final IResourceProvider provider;
    private ExecutorService executor;
    HashMap resources;

    private ResourceServer(IResourceProvider provider) {
        this.provider = provider;
        this.executor = Executors.newSingleThreadExecutor();
        this.port = nextPort();
        this.resources = new HashMap();
    }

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
     * Closing the socket makes accept throw in run, which ends that loop and shuts its executor.
     * basePort steps back by one only, never below 4000.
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
        basePort = Math.max(4000, basePort - 1);
    }

    private static synchronized int nextPort() {
        int port;
        port = basePort;
        basePort = port + 1;
        return port;
    }

    public final Uri publish(String path, CharSequence resource) {
        this.resources.put(path.startsWith("/") ? path : "/" + path, resource.toString());
        return new Uri.Builder().scheme("http").encodedAuthority("localhost:" + this.port).appendPath(path).build();
    }

    @Override
    public void run() {
        while (true) {
            try {
                this.executor.execute(new ResourceServer$Handler(this, this.channel.accept()));
            } catch (IOException e) {
                this.executor.shutdown();
                return;
            }
        }
    }
}
