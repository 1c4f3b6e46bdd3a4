// Stands in for the app's SOAP (.asmx) server: a small HTTP server answering the app's methods from data.json.
package soapserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.helpers.DefaultHandler;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Runs one shared server per JVM: start() builds it on the first call, bound to a free loopback
 * port, and each call publishes that port's URL in the soap.server system property. Only POSTs to
 * the three mapped paths (matched case-insensitively) are served. The first element inside the
 * envelope's Body names the method, and its child elements become string parameters. These go to
 * Backend under the instance lock, which reset() also takes to reload the data file. A null result
 * from Backend becomes a client fault, and an exception becomes a server fault.
 */
public class SoapServer {
    private static SoapServer instance;
    private static final Map<String, String> SERVICES = Map.of("/userserver.asmx", "user",
            "/soccerserver.asmx", "soccer", "/queryserver.asmx", "query");

    private final Path dataFile;
    private final HttpServer http;
    private Backend backend;

    private SoapServer(Path dataFile) throws IOException {
        this.dataFile = dataFile;
        this.backend = load();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "soap-server");
            t.setDaemon(true);
            return t;
        }));
        // Started from a daemon thread, so the dispatcher thread it creates is a daemon too and
        // never keeps the JVM alive.
        Thread starter = new Thread(http::start);
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public static synchronized SoapServer start() {
        if (instance == null) {
            try {
                instance = new SoapServer(Path.of(System.getProperty("soap.data", "stubs/server/data.json")));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        System.setProperty("soap.server", "http://127.0.0.1:" + instance.port());
        return instance;
    }

    public synchronized void reset() {
        try {
            backend = load();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public synchronized String codeFor(String phone) {
        Backend.Code c = backend.codes.get(phone);
        return c == null ? null : c.code;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    private Backend load() throws IOException {
        JsonObject data = JsonParser.parseString(Files.readString(dataFile, StandardCharsets.UTF_8)).getAsJsonObject();
        return new Backend(data);
    }

    private synchronized String call(String service, String method, Map<String, String> params) {
        return backend.call(service, method, params);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String service = SERVICES.get(ex.getRequestURI().getPath().toLowerCase(Locale.ROOT));
            if (service == null || !"POST".equals(ex.getRequestMethod())) {
                send(ex, service == null ? 404 : 405, fault("soap:Client", "SOAP requests are POSTed to /UserServer.asmx, /SoccerServer.asmx or /queryserver.asmx"));
                return;
            }
            String method = null, text;
            Map<String, String> params = new HashMap<>();
            try {
                Element m = methodElement(ex.getRequestBody().readAllBytes());
                method = m.getLocalName();
                for (Node n = m.getFirstChild(); n != null; n = n.getNextSibling())
                    if (n instanceof Element) params.put(n.getLocalName(), n.getTextContent());
                text = call(service, method, params);
            } catch (Exception e) {
                send(ex, 500, fault("soap:Server", "Server was unable to process request. " + e));
                return;
            }
            if (text == null) {
                send(ex, 500, fault("soap:Client", "Server did not recognize the value of HTTP Header SOAPAction: http://tempuri.org/" + method + "."));
                return;
            }
            send(ex, 200, "<soap:Body><" + method + "Response xmlns=\"http://tempuri.org/\"><" + method + "Result>"
                    + escape(text) + "</" + method + "Result></" + method + "Response></soap:Body>");
        } finally {
            ex.close();
        }
    }

    private static Element methodElement(byte[] body) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        f.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
        DocumentBuilder db = f.newDocumentBuilder();
        db.setErrorHandler(new DefaultHandler());
        Element env = db.parse(new ByteArrayInputStream(body)).getDocumentElement();
        for (Node n = env.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && "Body".equals(n.getLocalName())) {
                for (Node m = n.getFirstChild(); m != null; m = m.getNextSibling()) if (m instanceof Element) return (Element) m;
            }
        }
        throw new IllegalArgumentException("no method element in the SOAP body");
    }

    private static String fault(String code, String message) {
        return "<soap:Body><soap:Fault><faultcode>" + code + "</faultcode><faultstring>" + escape(message)
                + "</faultstring><detail /></soap:Fault></soap:Body>";
    }

    private static void send(HttpExchange ex, int status, String body) throws IOException {
        byte[] bytes = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + body + "</soap:Envelope>").getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
    }
}
