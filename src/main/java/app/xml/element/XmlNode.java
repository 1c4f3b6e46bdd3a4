/*
 * Holds a node's children as two parallel vectors: the child object and its pull-parser event
 * type. readFrom fills them from the parser's tokens, storing text-like tokens as strings and
 * handing each start tag to a new XmlElement, whose own readFrom reads that element from the same
 * parser. writeChildren replays them into an XmlSerializer, choosing the call by the stored type.
 * Both vectors are created together on the first appendChild, so index i names the same child in
 * each. A node with no children keeps both null.
 */
package app.xml.element;

import java.io.IOException;
import java.util.Vector;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * The node base of XmlElement: an ordered list of children, each an XmlElement (type START_TAG)
 * or a piece of text of the parser's event type (TEXT, CDSECT, COMMENT, ...).
 */
public class XmlNode {
    protected Vector children;
    protected Vector types;

    /** Creates the element for a start tag; it is not added until appendChild. */
    public XmlElement addChild(String namespace, String name) {
        XmlElement element = new XmlElement();
        element.namespace = namespace == null ? "" : namespace;
        element.name = name;
        return element;
    }

    /**
     * Stores the type beside the child so writeChildren can pick the serializer call later; an
     * element gets this node as parent before it is stored.
     */
    public void appendChild(int type, Object child) {
        if (children == null) {
            children = new Vector();
            types = new Vector();
        }
        if (child instanceof XmlElement) ((XmlElement) child).setParent(this);
        children.addElement(child);
        types.addElement(type);
    }

    public int getChildCount() {
        // Null children means nothing was ever appended; writeChildren's loop relies on this to
        // write nothing for such a node.
        return children == null ? 0 : children.size();
    }

    /** Reads children until the end tag of this node or the end of the document. */
    public void readFrom(XmlPullParser parser) throws IOException, XmlPullParserException {
        while (true) {
            int type = parser.getEventType();
            // Returns without consuming the end event, so it is still the current event for
            // whoever called this.
            if (type == XmlPullParser.END_TAG || type == XmlPullParser.END_DOCUMENT) return;
            if (type == XmlPullParser.START_TAG) {
                // The child is attached before its content is read. Its readFrom must move the
                // parser past this start tag, or this loop meets the same START_TAG again.
                XmlElement child = addChild(parser.getNamespace(), parser.getName());
                appendChild(type, child);
                child.readFrom(parser);
            } else {
                // START_DOCUMENT and tokens without text are skipped. nextToken, unlike next,
                // reports comments, CDATA, whitespace, processing instructions and entity
                // references separately, so "text &amp; more" becomes TEXT "text ", ENTITY_REF
                // with text "&" and TEXT " more", three children.
                if (type != XmlPullParser.START_DOCUMENT && parser.getText() != null)
                    appendChild(type, parser.getText());
                parser.nextToken();
            }
        }
    }

    public void writeChildren(XmlSerializer serializer) throws IOException {
        for (int i = 0; i < getChildCount(); i++) {
            Object child = children.elementAt(i);
            String text = child instanceof String ? (String) child : null;
            // Types are stored boxed, so the cast unboxes them for the switch. TEXT, ENTITY_REF
            // and any other type fall to text(), which escapes, so the "&" stored for &amp; is
            // written back as &amp;.
            switch ((Integer) types.elementAt(i)) {
                case XmlPullParser.START_TAG: ((XmlElement) child).writeTo(serializer); break;
                case XmlPullParser.IGNORABLE_WHITESPACE: serializer.ignorableWhitespace(text); break;
                case XmlPullParser.CDSECT: serializer.cdsect(text); break;
                case XmlPullParser.COMMENT: serializer.comment(text); break;
                case XmlPullParser.PROCESSING_INSTRUCTION: serializer.processingInstruction(text); break;
                case XmlPullParser.DOCDECL: serializer.docdecl(text); break;
                default: serializer.text(text);
            }
        }
    }
}
