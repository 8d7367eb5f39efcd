/*
 * Stand-in for the more-apps server, from which UtilsMoreApps.requestMoreAppsPlist downloads the
 * plist and the download tasks its images. It serves the files of one folder over HTTP on
 * 127.0.0.1 only, as they are, and answers 404 for a file the folder does not hold.
 */
package moreapps.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Answers a GET of /NAME with the folder's file NAME; the query string (the app's {@code ?t=})
 * is ignored. Each request is printed, with the status answered.
 *
 * <p>From the command line: {@code MoreAppsStubServer FOLDER [PORT]}; without a port an ephemeral
 * one is taken. It prints its address and runs until stopped.
 */
public class MoreAppsStubServer {

    private final Path mFolder;
    private final int mRequestedPort;

    private HttpServer mServer;

    /**
     * @param folder the folder whose files are served
     * @param port the loopback port to listen on, 0 for an ephemeral one
     */
    public MoreAppsStubServer(File folder, int port) {
        mFolder = folder.toPath().toAbsolutePath().normalize();
        mRequestedPort = port;
    }

    public void start() throws IOException {
        mServer = HttpServer.create(
                new InetSocketAddress(InetAddress.getByName("127.0.0.1"), mRequestedPort), 0);
        mServer.createContext("/", this::handle);
        mServer.start();
    }

    public void stop() {
        mServer.stop(0);
    }

    /** The port listened on; only after {@link #start()}. */
    public int getPort() {
        return mServer.getAddress().getPort();
    }

    /** The address of the folder's root; the plist's address is this plus its file name. */
    public String getUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    private void handle(HttpExchange exchange) throws IOException {
        Path file = mFolder.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
        // Only files inside the folder are served.
        boolean found = file.startsWith(mFolder) && Files.isRegularFile(file);
        byte[] out = found ? Files.readAllBytes(file) : "Not found".getBytes();
        System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " "
                + (found ? 200 : 404));
        exchange.sendResponseHeaders(found ? 200 : 404, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 1) {
            System.err.println("usage: MoreAppsStubServer FOLDER [PORT]");
            System.exit(2);
        }
        MoreAppsStubServer server = new MoreAppsStubServer(new File(args[0]),
                args.length > 1 ? Integer.parseInt(args[1]) : 0);
        server.start();
        System.out.println("More-apps stand-in at " + server.getUrl() + " serving " + server.mFolder);
    }
}
