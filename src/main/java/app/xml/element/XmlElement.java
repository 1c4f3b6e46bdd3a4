/*
 * Represents one XML element in a tree built on XmlNode. readFrom takes the namespace declarations
 * and attributes from an XmlPullParser sitting on this element's start tag and lets subclasses
 * check them in onBeginParse. It then hands the body to the base class and consumes the matching
 * end tag. writeTo sends the same data to an XmlSerializer: prefixes first, then the start tag,
 * attributes, children and end tag. Namespaces and attributes are stored as small String arrays in
 * Vectors created on first use, so both counts read zero until something is added.
 */
package app.xml.element;

import java.io.IOException;
import java.util.Vector;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class XmlElement extends XmlNode {
    protected String namespace;
    protected String name;

    /**
     * Each entry is a two-element String array {prefix, uri}; the Vector stays null until
     * addNamespace is first called.
     */
    protected Vector namespaces;
    /**
     * Each entry is {namespace, name, value}. The namespace is stored as an empty string instead
     * of null, so the equals checks in addAttribute never run on a null receiver.
     */
    protected Vector attributes;

    protected XmlNode parent;


    public String getName() {
        return name;
    }

    public String getNamespace() {
        return namespace;
    }

    public int getNamespaceCount() {
        return namespaces == null ? 0 : namespaces.size();
    }

    /**
     * The index must be below getNamespaceCount(); with no namespaces the Vector is null and this
     * throws.
     */
    public String getNamespacePrefix(int i) {
        return ((String[])namespaces.elementAt(i))[0];
    }

    public String getNamespaceUri(int i) {
        return ((String[])namespaces.elementAt(i))[1];
    }

    public void addAttribute(String namespace, String name, String value) {
        if (attributes == null) {
            attributes = new Vector();
        }
        // Normalised so that a null namespace and an empty namespace name the same attribute.
        if (namespace == null) namespace = "";

        // Searches from the end. On a match, a null value deletes the entry and any other value
        // overwrites it in place, so each namespace/name pair is held at most once. Example:
        // adding ("", "id", "1") and then (null, "id", "2") leaves one entry whose value is "2".
        for (int i = attributes.size() - 1; i >= 0; i--) {
            String[] attribute = (String[])attributes.elementAt(i);
            if (attribute[0].equals(namespace) && attribute[1].equals(name)) {
                if (value == null) attributes.removeElementAt(i);
                else attribute[2] = value;
                return;
            }
        }
        attributes.addElement(new String[]{namespace, name, value});
    }

    // category: structure
    @Override
    public XmlElement addChild(String namespace, String name) {
        // When a parent has been set, the new child is created through the parent rather than
        // through this element.
        if (parent == null)
            return super.addChild(namespace, name);
        else
            return parent.addChild(namespace, name);
    }

    protected void setParent(XmlNode parentNode) {
        this.parent = parentNode;
    }

    // category: input

    public void addNamespace(String prefix, String namespace) {
        if (namespaces == null) namespaces = new Vector();
        namespaces.addElement(new String[] {prefix, namespace});
    }

    public void onBeginParse() {
        // override this method to validate <namespace:name attr1=value>
    }

    @Override
    public void readFrom(XmlPullParser parser) throws IOException, XmlPullParserException {
        // The parser's namespace counts are cumulative by depth, so the range from the parent
        // depth's count to this depth's count is exactly the set of declarations made on this
        // start tag.
        int n1 = parser.getNamespaceCount(parser.getDepth() - 1);
        int n2 = parser.getNamespaceCount(parser.getDepth());
        for (int i = n1; i < n2; i++) {
            addNamespace(parser.getNamespacePrefix(i), parser.getNamespaceUri(i));
        }
        for (int i = 0; i < parser.getAttributeCount(); i++) {
            addAttribute(parser.getAttributeNamespace(i), parser.getAttributeName(i),
                    parser.getAttributeValue(i));
        }
        onBeginParse();

        // An empty tag such as <a/> is reported as a start tag followed by an end tag, so one
        // nextToken reaches the END_TAG. Otherwise the parser steps past the start tag and the
        // base class reads the content.
        if (parser.isEmptyElementTag())
            parser.nextToken();
        else {
            parser.nextToken();
            super.readFrom(parser);

            // An element written as <a></a> gets one empty ignorable-whitespace child, so a
            // non-empty tag never ends up childless after parsing.
            if (getChildCount() == 0)
                appendChild(XmlPullParser.IGNORABLE_WHITESPACE, "");
        }
        // Both branches must leave the parser on this element's end tag, or require throws
        // XmlPullParserException. The parser is then advanced past the end tag for the caller.
        parser.require(XmlPullParser.END_TAG, getNamespace(), getName());
        parser.nextToken();
    }

    // category: output

    public int getAttributeCount() {
        return attributes == null ? 0 : attributes.size();
    }

    public String getAttributeNamespace(int i) {
        return ((String[])attributes.elementAt(i))[0];
    }

    public String getAttributeName(int i) {
        return ((String[])attributes.elementAt(i))[1];
    }

    public String getAttributeValue(int i) {
        return ((String[])attributes.elementAt(i))[2];
    }

    public void writeTo(XmlSerializer serializer) throws IOException {
        // Prefixes are bound before startTag so the serializer declares them on this element.
        if (namespaces != null) {
            for (int i = 0; i < namespaces.size(); i++) {
                serializer.setPrefix(getNamespacePrefix(i), getNamespaceUri(i));
            }
        }

        serializer.startTag(getNamespace(), getName());
        for (int i = 0; i < getAttributeCount(); i++)
            serializer.attribute(getAttributeNamespace(i),
                    getAttributeName(i), getAttributeValue(i));

        writeChildren(serializer);
        serializer.endTag(getNamespace(), getName());
    }


}
