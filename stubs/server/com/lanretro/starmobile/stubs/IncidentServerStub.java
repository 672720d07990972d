package com.lanretro.starmobile.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * STAND-IN for the incident server, which can't be had: it is not the real server. It listens on
 * 127.0.0.1, accepts the HTTP POSTs that UrlRequest sends to the path of server_url, stores each
 * request body unparsed as a file "incident-NNNNNN.bin" (numbered in arrival order) in a
 * directory and answers 200 with an empty body.
 * <p>
 * Start: {@code java stubs/server/com/lanretro/starmobile/stubs/IncidentServerStub.java PORT DIR [PATH]}
 * (PATH defaults to /incident-mbl/1), then point the engine at it with an "MSE Config" live
 * update whose mse.conf says {@code server_url=http://127.0.0.1:PORT/incident-mbl/1}.
 */
public final class IncidentServerStub {

    private final HttpServer server;
    private final AtomicInteger count = new AtomicInteger();

    /**
     * Starts listening on 127.0.0.1:port (0 picks a free port) for POSTs to path; bodies go to
     * directory.
     */
    public IncidentServerStub(int port, String path, final File directory) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext(path, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    File file = new File(directory,
                            String.format("incident-%06d.bin", count.incrementAndGet()));
                    InputStream input = exchange.getRequestBody();
                    OutputStream output = new FileOutputStream(file);
                    try {
                        input.transferTo(output);
                    } finally {
                        output.close();
                    }
                    exchange.sendResponseHeaders(200, -1);
                } finally {
                    exchange.close();
                }
            }
        });
        server.start();
    }

    /** The port it listens on. */
    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 2) {
            System.err.println("usage: IncidentServerStub PORT DIR [PATH]");
            System.exit(2);
        }
        File directory = new File(args[1]);
        directory.mkdirs();
        String path = args.length > 2 ? args[2] : "/incident-mbl/1";
        IncidentServerStub stub = new IncidentServerStub(Integer.parseInt(args[0]), path, directory);
        System.out.println("Incident server stand-in on http://127.0.0.1:" + stub.getPort() + path
                + ", storing bodies in " + directory.getAbsolutePath());
    }
}
