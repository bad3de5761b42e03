package com.galnovik.fivesmart.common.test.xml_test;

import android.util.Xml;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

public class XMLBeanTestParser implements XMLTestParser {

	public XMLBeanTestParser() {

	}

	@Override
	public List<XMLBean> parse(InputStream is) throws Exception {
		// Created at START_DOCUMENT, the first event a pull parser reports, so it exists before
		// any bean is added.
		List<XMLBean> books = null;
		XMLBean book = null;

		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(is, "UTF-8");
		int eventType = parser.getEventType();

		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				books = new ArrayList<XMLBean>();
				break;
			case XmlPullParser.START_TAG:
				// The id attribute must be present and numeric; a missing or non-numeric one makes
				// Integer.parseInt throw, which ends the whole parse.
				if (parser.getName().equals("xmlbean")) {
					book = new XMLBean();
					book.setId(Integer.parseInt(parser.getAttributeValue(null, "id")));
				} else if (parser.getName().equals("id")) {
					// Each child branch steps once to the text event and reads it; the loop's
					// next() then moves on to the child's end tag, which matches no branch.
					eventType = parser.next();
					book.setId(Integer.parseInt(parser.getText()));
				} else if (parser.getName().equals("A")) {
					eventType = parser.next();
					book.setA(parser.getText());
				} else if (parser.getName().equals("B")) {
					eventType = parser.next();
					book.setB(Integer.parseInt(parser.getText()));
				} else if (parser.getName().equals("C")) {
					eventType = parser.next();
					book.setC(Long.parseLong(parser.getText()));
				} else if (parser.getName().equals("D")) {
					eventType = parser.next();
					book.setD(Byte.parseByte(parser.getText()));
				}else if (parser.getName().equals("E")) {
					eventType = parser.next();
					book.setE(Float.parseFloat(parser.getText()));
				}else if (parser.getName().equals("F")) {
					eventType = parser.next();
					book.setF(Double.parseDouble(parser.getText()));
				}else if (parser.getName().equals("G")) {
					eventType = parser.next();
					// Boolean.parseBoolean gives true only for "true", ignoring case; any other
					// text yields false.
					book.setG(Boolean.parseBoolean(parser.getText()));
				}else if (parser.getName().equals("H")) {
					eventType = parser.next();
					book.setH(Short.parseShort(parser.getText()));
				}else if (parser.getName().equals("I")) {
					eventType = parser.next();
					// Only the first character is kept; serialize writes a single char, so the
					// value reads back unchanged.
					book.setI(parser.getText().charAt(0));
				}
				
				
				break;
			case XmlPullParser.END_TAG:
				if (parser.getName().equals("xmlbean")) {
					// A finished bean enters the list only here; book is cleared so the next
					// xmlbean start tag begins a fresh object.
					books.add(book);
					book = null;
				}
				break;
			}
			eventType = parser.next();
		}
		return books;
	}

	@Override
	public void serialize(List<XMLBean> books, OutputStream out)
			throws Exception {
		XmlSerializer serializer = Xml.newSerializer();
		serializer.setOutput(out, "UTF-8");
		// The second argument true writes standalone="yes" into the XML declaration.
		serializer.startDocument("UTF-8", true);
		serializer.startTag("", "xmlbeans");
		for (XMLBean book : books) {
			serializer.startTag("", "xmlbean");
			// id goes only into this attribute, which parse reads back at the xmlbean start tag.
			serializer.attribute("", "id", book.getId()+"");

			serializer.startTag("", "A");
			serializer.text(book.getA());
			serializer.endTag("", "A");

			serializer.startTag("", "B");
			// Primitives become text by concatenation with an empty string, so the matching parse
			// methods read the same decimal form back: 12 becomes "12".
			serializer.text(book.getB()+"");
			serializer.endTag("", "B");

			serializer.startTag("", "C");
			serializer.text(book.getC() + "");
			serializer.endTag("", "C");
			
			serializer.startTag("", "D");
			serializer.text(book.getD() + "");
			serializer.endTag("", "D");
			
			serializer.startTag("", "E");
			serializer.text(book.getE() + "");
			serializer.endTag("", "E");
			
			serializer.startTag("", "F");
			serializer.text(book.getF() + "");
			serializer.endTag("", "F");
			
			serializer.startTag("", "G");
			serializer.text(book.isG() + "");
			serializer.endTag("", "G");
			
			serializer.startTag("", "H");
			serializer.text(book.getH() + "");
			serializer.endTag("", "H");
			
			serializer.startTag("", "I");
			serializer.text(book.getI() + "");
			serializer.endTag("", "I");

			serializer.endTag("", "xmlbean");
		}
		serializer.endTag("", "xmlbeans");
		serializer.endDocument();
		// The stream is flushed and closed here, so callers must not write to it afterwards.
		out.flush();
		out.close();
	}

}
