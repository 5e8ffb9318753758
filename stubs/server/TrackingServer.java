// Tracking-server stand-in (stands in for the tracking service the app talks to): HTTP on
// loopback. GET /getapp.aspx answers the SOAP endpoint; SOAP 1.1 POSTs to it are dispatched to
// Methods by the body element's local name. JDK only, so it runs without the Android jar:
//   java -cp target/classes server.TrackingServer PORT [SEED_FILE]
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

public final class TrackingServer {
    public static final String ENDPOINT = "/openapiv3.asmx";
    private static final String ENVELOPE = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope"
            + " xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\""
            + " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\""
            + " xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"><soap:Body>%s</soap:Body></soap:Envelope>";

    private final HttpServer http;
    private final ExecutorService pool;
    private final Methods methods;
    private final List<Map.Entry<String, Map<String, String>>> calls = new CopyOnWriteArrayList<>();

    private TrackingServer(HttpServer http, ExecutorService pool, Methods methods) {
        this.http = http;
        this.pool = pool;
        this.methods = methods;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        TrackingServer s = start(port, Paths.get(args.length > 1 ? args[1] : "stubs/server/seed.txt"));
        System.out.println("Tracking server stand-in on http://127.0.0.1:" + s.port()
                + "  (type 127.0.0.1:" + s.port() + " in Login's server field)");
    }

    /** Starts on 127.0.0.1 (port 0 picks a free one) with the store seeded now from seed. */
    public static TrackingServer start(int port, Path seed) throws IOException {
        Store store = Store.load(seed, System.currentTimeMillis());
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        ExecutorService pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "tracking-server");
            t.setDaemon(true);
            return t;
        });
        TrackingServer s = new TrackingServer(http, pool, new Methods(store));
        http.createContext("/", s::handle);
        http.setExecutor(pool);
        http.start();
        return s;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The parameters of each call of the SOAP method received so far, oldest first. */
    public List<Map<String, String>> calls(String method) {
        List<Map<String, String>> list = new ArrayList<>();
        for (Map.Entry<String, Map<String, String>> c : calls) {
            if (c.getKey().equals(method)) {
                list.add(c.getValue());
            }
        }
        return list;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    private void handle(HttpExchange ex) {
        String path = ex.getRequestURI().getPath(), query = ex.getRequestURI().getQuery();
        String host = ex.getRequestHeaders().getFirst("Host");
        host = host == null ? "127.0.0.1:" + port() : host;
        boolean get = ex.getRequestMethod().equalsIgnoreCase("GET");
        String type = "text/plain; charset=utf-8", body, what = "";
        int code = 200;
        try {
            if (get && path.equalsIgnoreCase("/getapp.aspx")) {
                body = "http://" + host + ENDPOINT + "\r\n";
            } else if (!get && path.equalsIgnoreCase(ENDPOINT)) {
                type = "text/xml; charset=utf-8";
                Map<String, String> params = new LinkedHashMap<>();
                String method = readSoap(ex.getRequestBody(), params);
                String result = method == null ? null : methods.call(method, params, host);
                if (method != null) {
                    calls.add(Map.entry(method, params));
                }
                what = method + params;
                if (result == null) {
                    code = 500;
                    body = fault("soap:Client", "Unknown method: " + method);
                } else {
                    body = String.format(ENVELOPE, "<" + method + "Response xmlns=\"http://tempuri.org/\"><" + method
                            + "Result>" + escape(result) + "</" + method + "Result></" + method + "Response>");
                    what += " -> " + (result.length() > 160 ? result.substring(0, 160) + "..." : result);
                }
            } else {
                String arg = query == null ? "" : query.substring(query.indexOf('=') + 1);
                body = get ? methods.page(path, arg) : null;
                if (body == null) {
                    code = 404;
                    body = "Not found";
                }
            }
        } catch (XMLStreamException | RuntimeException e) {
            code = 500;
            type = "text/xml; charset=utf-8";
            body = fault(e instanceof XMLStreamException ? "soap:Client" : "soap:Server", e.toString());
            what += " " + e;
        }
        System.out.println(LocalTime.now().truncatedTo(ChronoUnit.SECONDS) + " " + ex.getRequestMethod() + " " + path
                + " " + code + " " + what.replace('\n', ' '));
        try (OutputStream out = ex.getResponseBody()) {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(code, bytes.length);
            out.write(bytes);
        } catch (IOException e) {
            System.out.println("  reply not sent: " + e);
        }
    }

    /** The Body's first element's local name (the method); its child elements fill params. */
    private static String readSoap(InputStream in, Map<String, String> params) throws XMLStreamException {
        XMLInputFactory f = XMLInputFactory.newFactory();
        XMLStreamReader r = f.createXMLStreamReader(in);
        String method = null;
        boolean body = false;
        for (int depth = 0; r.hasNext(); ) {
            int e = r.next();
            if (e == XMLStreamConstants.END_ELEMENT) {
                depth--;
            } else if (e == XMLStreamConstants.START_ELEMENT) {
                depth++;
                if (depth == 2) {
                    body = r.getLocalName().equals("Body");
                } else if (depth == 3 && body && method == null) {
                    method = r.getLocalName();
                } else if (depth == 4 && body) {
                    params.put(r.getLocalName(), r.getElementText());
                    depth--;
                }
            }
        }
        return method;
    }

    private static String fault(String code, String text) {
        return String.format(ENVELOPE, "<soap:Fault><faultcode>" + code + "</faultcode><faultstring>"
                + escape(text) + "</faultstring></soap:Fault>");
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
