// Stand-in for the SOAP client library the app was compiled against: the SOAP envelope (writes the request, reads the result).
package c.a.c;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class j {
    private static final String SOAP11 = "http://schemas.xmlsoap.org/soap/envelope/";
    private static final String SOAP12 = "http://www.w3.org/2003/05/soap-envelope";

    public boolean q;
    private final String env;
    private h request;
    private Object response;

    public j(int version) {
        env = version == 120 ? SOAP12 : SOAP11;
    }

    public void d(h request) {
        this.request = request;
    }

    public Object n() {
        return response;
    }

    // Called by the transport: writes the whole envelope.
    public void write(XmlSerializer out) throws IOException {
        out.startDocument("UTF-8", null);
        out.setPrefix("v", env);
        out.startTag(env, "Envelope");
        out.startTag(env, "Body");
        if (request != null) {
            // .NET style: parameters unqualified, so they take the method's default namespace.
            out.setPrefix(q ? "" : "n0", request.namespace);
            out.startTag(request.namespace, request.name);
            String paramNamespace = q ? request.namespace : "";
            for (int i = 0; i < request.names.size(); i++) {
                out.startTag(paramNamespace, request.names.get(i));
                out.text(String.valueOf(request.values.get(i)));
                out.endTag(paramNamespace, request.names.get(i));
            }
            out.endTag(request.namespace, request.name);
        }
        out.endTag(env, "Body");
        out.endTag(env, "Envelope");
        out.endDocument();
    }

    // Called by the transport: the text of the first child of the body's first element becomes the response.
    public void parse(XmlPullParser in) throws IOException, XmlPullParserException {
        response = null;
        if (in.nextTag() != XmlPullParser.START_TAG || !"Envelope".equals(in.getName())) {
            throw new IOException("not a SOAP envelope");
        }
        boolean body = false;
        while (!body && nextChild(in)) {
            body = "Body".equals(in.getName());
            if (!body) {
                skip(in);
            }
        }
        if (!body) {
            throw new IOException("no SOAP Body");
        }
        if (!nextChild(in)) {
            return;
        }
        if ("Fault".equals(in.getName())) {
            String message = "";
            while (nextChild(in)) {
                if ("faultstring".equals(in.getName()) || "Reason".equals(in.getName())) {
                    message = text(in).trim();
                } else {
                    skip(in);
                }
            }
            throw new IOException("SOAP Fault: " + message);
        }
        if (nextChild(in)) {
            response = text(in);
        }
    }

    // Moves to the next child element of the current element; false at the current element's end.
    private static boolean nextChild(XmlPullParser in) throws IOException, XmlPullParserException {
        while (true) {
            int event = in.next();
            if (event == XmlPullParser.START_TAG) {
                return true;
            }
            if (event == XmlPullParser.END_TAG || event == XmlPullParser.END_DOCUMENT) {
                return false;
            }
        }
    }

    // From a start tag to its end tag.
    private static void skip(XmlPullParser in) throws IOException, XmlPullParserException {
        text(in);
    }

    // From a start tag to its end tag, collecting the text inside.
    private static String text(XmlPullParser in) throws IOException, XmlPullParserException {
        StringBuilder text = new StringBuilder();
        int depth = in.getDepth();
        while (true) {
            int event = in.next();
            if (event == XmlPullParser.END_TAG && in.getDepth() == depth) {
                return text.toString();
            }
            if (event == XmlPullParser.END_DOCUMENT) {
                throw new IOException("unexpected end of SOAP response");
            }
            if (event == XmlPullParser.TEXT) {
                text.append(in.getText());
            }
        }
    }
}
