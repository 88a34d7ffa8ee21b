/*
 * Collects element text into a map keyed by tag name, skipping Response. One buffer gathers
 * characters and is cleared only when an element ends, so each value is all text since the
 * previous closing tag; a repeated tag keeps its last value.
 */
package snm.sdk.snmsdk.sdk.snmutils;

import java.util.HashMap;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SAXhandler extends DefaultHandler {

    private HashMap<String, String> hashMap = new HashMap<String, String>();

    private String text;
    private StringBuffer buf;

    public HashMap<String, String> getHashMap() {
        return hashMap;
    }

    @Override
    public void startDocument() throws SAXException {
        buf = new StringBuffer();
    }

    @Override
    public void endDocument() throws SAXException {

    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        buf.append(ch, start, length);
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        // For <x>pre<a>1</a></x>, a maps to "pre1" and x to an empty string.
        text = buf.toString();
        if (!qName.equals("Response")) {
            hashMap.put(qName, text);
        }
        buf.delete(0, buf.length());
    }
}
