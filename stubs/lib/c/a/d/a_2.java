// Stand-in for the SOAP client library the app was compiled against: the HTTP transport (system property soap.server redirects it).
package c.a.d;

import android.util.Xml;

import c.a.c.j;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class a_2 {
    private final String url;

    public a_2(String url) {
        this.url = url;
    }

    public void c(String soapAction, j envelope) throws IOException, XmlPullParserException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        XmlSerializer serializer = Xml.newSerializer();
        serializer.setOutput(buffer, "UTF-8");
        envelope.write(serializer);
        byte[] request = buffer.toByteArray();

        HttpURLConnection connection = (HttpURLConnection) target().openConnection();
        try {
            connection.setConnectTimeout(20000);
            connection.setReadTimeout(20000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("SOAPAction", soapAction);
            connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
            connection.setFixedLengthStreamingMode(request.length);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(request);
            }
            int status = connection.getResponseCode();
            if (status >= 300) {
                throw new IOException("HTTP " + status + " from " + connection.getURL());
            }
            try (InputStream in = connection.getInputStream()) {
                XmlPullParser parser = Xml.newPullParser();
                parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
                parser.setInput(in, null);
                envelope.parse(parser);
            }
        } finally {
            connection.disconnect();
        }
    }

    // The service URL, or its path on the soap.server when that is set.
    private URL target() throws IOException {
        // The soap.server system property replaces the scheme, host and port while keeping the
        // URL's path and query; the library's transport posts to the URL it was given.
        String server = System.getProperty("soap.server");
        if (server == null || server.isEmpty()) {
            return new URL(url);
        }
        if (server.endsWith("/")) {
            server = server.substring(0, server.length() - 1);
        }
        return new URL(server + new URL(url).getFile());
    }
}
