/*
 * Parses an XML string with SAX into a flat map of element name to text, with SAXhandler doing the
 * collecting. Failures are printed and swallowed, so callers get whatever the handler had
 * gathered, possibly an empty map.
 */
package snm.sdk.snmsdk.sdk.snmutils;

import java.io.StringReader;
import java.util.HashMap;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;

public class ReaderXmlTools {

    public static HashMap<String, String> parse(String str) {
        SAXhandler handler = new SAXhandler();

        try {
            InputSource source = new InputSource(new StringReader(str));
            //获得一个SAX的解析器工厂
            SAXParserFactory factory = SAXParserFactory.newInstance();
            // This has its own catch so that a parser rejecting these features still goes on to
            // parse, just without them.
            try {
                //禁止解析外部实体
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            //获得SAX解析器
            SAXParser saxParser = factory.newSAXParser();
            //解析并且访问元素
            saxParser.parse(source, handler);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Returned even after a failure; null input makes the StringReader throw, which leaves the
        // map empty.
        return handler.getHashMap();
    }


}
