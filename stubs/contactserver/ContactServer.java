// Stand-in for the contact server behind the app's contact_uri, which can't be had here: a
// loopback HTTP server that takes the contact form (email and message), appends each complete
// message to the file it names, and answers one line, 1 when both fields hold text, 0 otherwise.
package contactserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.HashMap;
import java.util.Map;

public class ContactServer {
    public static final int DEFAULT_PORT = 47800;

    private final HttpServer server;
    private final Path messages;

    public ContactServer(int port, Path messages) throws IOException {
        this.messages = messages;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/contact", this::handle);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String email = form.getOrDefault("email", "");
        String message = form.getOrDefault("message", "");
        boolean complete = "POST".equals(exchange.getRequestMethod()) && !email.isEmpty() && !message.isEmpty();
        if (complete) {
            keep(email, message);
        }
        byte[] reply = (complete ? "1" : "0").getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, reply.length);
        try (OutputStream body = exchange.getResponseBody()) {
            body.write(reply);
        }
    }

    private synchronized void keep(String email, String message) throws IOException {
        Files.writeString(messages, "From: " + email + "\n" + message + "\n\n", StandardCharsets.UTF_8,
                StandardOpenOption.CREATE, StandardOpenOption.APPEND);
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        for (String field : body.split("&")) {
            int equals = field.indexOf('=');
            if (equals > 0) {
                form.put(URLDecoder.decode(field.substring(0, equals), StandardCharsets.UTF_8),
                        URLDecoder.decode(field.substring(equals + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    /** Arguments: the port (47800 when left out) and the file that keeps the messages. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        Path messages = Paths.get(args.length > 1 ? args[1] : "contact-messages.txt");
        new ContactServer(port, messages).start();
        System.out.println("Contact server on 127.0.0.1:" + port + ", keeping messages in " + messages.toAbsolutePath());
    }
}
