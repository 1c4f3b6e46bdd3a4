/*
 * Round-trips XML through XmlNode. parse reads a whole document into a bare XmlNode with namespace
 * processing on, and write serializes that node's children back to a string. With namespaces on,
 * the parser reports a prefixed name as its URI plus local name, which the assertions on
 * namespace, prefix and attribute namespace check.
 */
package app.xml.element;

import static org.junit.Assert.assertEquals;

import android.util.Xml;

import java.io.StringReader;
import java.io.StringWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

@RunWith(RobolectricTestRunner.class)
public class XmlElementTest {

    private static XmlNode parse(String xml) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
        parser.setInput(new StringReader(xml));
        XmlNode document = new XmlNode();
        document.readFrom(parser);
        return document;
    }

    private static String write(XmlNode node) throws Exception {
        StringWriter out = new StringWriter();
        XmlSerializer serializer = Xml.newSerializer();
        serializer.setOutput(out);
        node.writeChildren(serializer);
        // Flushing pushes buffered serializer output into the writer before it is read.
        serializer.flush();
        return out.toString();
    }

    @Test
    public void parsesANamespacedTreeAndWritesItBack() throws Exception {
        String xml = "<r:root a=\"1\" xmlns:r=\"urn:r\"><r:item r:id=\"x\">text &amp; more</r:item>"
                + "<plain b=\"2\"><!--note--><deep>z</deep><e/></plain></r:root>";
        XmlNode document = parse(xml);

        assertEquals(1, document.getChildCount());
        XmlElement root = (XmlElement) document.children.elementAt(0);
        assertEquals("urn:r", root.getNamespace());
        assertEquals("root", root.getName());
        assertEquals("r", root.getNamespacePrefix(0));
        assertEquals("1", root.getAttributeValue(0));
        // The root's two children are r:item and plain; the comment and the deep and e elements
        // belong to plain.
        assertEquals(2, root.getChildCount());
        XmlElement item = (XmlElement) root.children.elementAt(0);
        assertEquals("urn:r", item.getAttributeNamespace(0));
        assertEquals("id", item.getAttributeName(0));

        // The serializer writes an empty element as "<e />", so the space is removed before
        // comparing with the input's "<e/>". The &amp; survives because its text is escaped again
        // on output.
        assertEquals(xml, write(document).replace(" />", "/>"));
    }

    @Test
    public void anEmptyPairKeepsAChildAndTheTagIsChecked() throws Exception {
        XmlNode document = parse("<a><b></b></a>");
        XmlElement b = (XmlElement) ((XmlElement) document.children.elementAt(0)).children.elementAt(0);
        // An explicit open and close pair gives b one child, and b is written back as a pair
        // rather than as an empty tag.
        assertEquals(1, b.getChildCount());
        assertEquals("<a><b></b></a>", write(document));
    }
}
