/*
 * Moves an XmlPullParser forward to the next start tag, and can require that tag to have a given
 * name.
 */
package com.duapps.util;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class XmlUtils {
		
	public static final void skipToStartTag(XmlPullParser parser) throws IOException,XmlPullParserException {
		int iType;
		// next() runs at least once, so a parser already on a start tag moves past it; the end of
		// the document also stops the loop.
		do {
			iType = parser.next();
		} while (iType != XmlPullParser.START_TAG && iType != XmlPullParser.END_DOCUMENT);
	}
	
	public static final void requireStartTag(XmlPullParser parser,String name)throws IOException, XmlPullParserException{
		int iType;
		do{
			iType = parser.next();
		}while(iType != XmlPullParser.START_TAG && iType != XmlPullParser.END_DOCUMENT);
  	
		// Reaching END_DOCUMENT, or a tag with another name, throws XmlPullParserException.
		if(iType != XmlPullParser.START_TAG){
			throw new XmlPullParserException("No start tag found");
		}
  	
		if(!parser.getName().equals(name)){
			throw new XmlPullParserException("Unexpected start tag: found " + parser.getName()
      	    + ", expected " + name);
		}
	}

}
