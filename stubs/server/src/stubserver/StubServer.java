package stubserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in backend: a small working replacement of the app's server (not the real one), on the
 * JDK's HTTP server at 127.0.0.1. It keeps users, logs and records in memory and answers the
 * app's API calls, web pages and static files from that state.
 */
public final class StubServer {
    public static final int DEFAULT_PORT = 18765;

    private final HttpServer http;
    private final ExecutorService pool;
    private final Store store;

    private StubServer(HttpServer http, ExecutorService pool, Store store) {
        this.http = http;
        this.pool = pool;
        this.store = store;
    }

    /** Binds 127.0.0.1:port (0 = any free port) and starts with a fresh empty store. */
    public static StubServer start(int port) throws IOException {
        Store store = new Store();
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        store.setBaseUrl("http://127.0.0.1:" + http.getAddress().getPort());
        Router router = new Router(store);
        new Accounts(store).register(router);
        new Exercises(store).register(router);
        new Shop(store).register(router);
        ExecutorService pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        http.createContext("/", router);
        http.setExecutor(pool);
        http.start();
        return new StubServer(http, pool, store);
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
        store.deleteStatic();
    }

    public Store store() {
        return store;
    }

    /** The port actually bound. */
    public int port() {
        return http.getAddress().getPort();
    }

    /** http://127.0.0.1:<port> */
    public String baseUrl() {
        return store.baseUrl();
    }

    public static void main(String[] a) throws IOException {
        int port = a.length > 0 ? Integer.parseInt(a[0]) : DEFAULT_PORT;
        StubServer s = start(port);
        System.out.println("Stub server listening on " + s.baseUrl());
    }
}
