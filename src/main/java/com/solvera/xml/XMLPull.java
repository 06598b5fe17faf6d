/*
 * Walks the parser's events and acts only on start tags: a group tag opens a new BaseFunBean, and
 * each item tag adds its typeId and name attributes, read without a namespace, to the most recent
 * group. Any exception, such as an item before the first group, ends the walk and returns the
 * groups built so far; the parser is closed either way.
 */
package com.solvera.xml;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.solvera.base.BaseFunBean;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;

/**
 * 解析 res/xml/config.xml: each &lt;group&gt; becomes a BaseFunBean, each &lt;item typeId name&gt; in
 * it one of its items.
 */
public class XMLPull {
	public static ArrayList<BaseFunBean> pullXMLResolve(Context context, XmlResourceParser parser) {
		ArrayList<BaseFunBean> list = new ArrayList<BaseFunBean>();
		try {
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event != XmlPullParser.START_TAG) {
					continue;
				}
				if ("group".equals(parser.getName())) {
					list.add(new BaseFunBean());
				} else if ("item".equals(parser.getName())) {
					list.get(list.size() - 1).getBaseFunItem().add(new BaseFunBean.BaseFunItem(
							parser.getAttributeValue(null, "typeId"), parser.getAttributeValue(null, "name")));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			parser.close();
		}
		return list;
	}
}
