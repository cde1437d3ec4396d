/*
 * Reads firmware details from an XML string with a pull parser. The constructor walks every event,
 * and on each start tag parseTag checks the tag name. For the three known tags it takes the text
 * right after the tag as the field value. A later occurrence of the same tag overwrites the
 * earlier value. parseFromXml is the only way to build an instance: it turns parse and I/O errors
 * into a null result, so callers must check for null. downloadUrl is passed in as given and is not
 * read from the XML.
 */
package com.renridor.librecontroller.model;

import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class FirmwareInfo {

	public static FirmwareInfo parseFromXml(String raw, String downloadUrl) {
		try {
			return new FirmwareInfo(raw, downloadUrl);
		} catch (XmlPullParserException | IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	private FirmwareInfo(String xmlFirmwareInfo, String downloadUrl) throws XmlPullParserException, IOException {
		this.downloadUrl = downloadUrl;
		XmlPullParser parser = Xml.newPullParser();
		// A null encoding lets the parser choose one, while getBytes uses the platform default
		// charset.
		parser.setInput(new ByteArrayInputStream(xmlFirmwareInfo.getBytes()), null);
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
				case XmlPullParser.START_TAG: {
					parseTag(parser);
					break;
				}
				case XmlPullParser.END_TAG: {
					break;
				}
				default:
					break;
			}
			eventType = parser.next();
		}
	}

	interface Tag {
		String fw_version = "fw_version";
		String mcu_version = "mcu_version";
		String firmware = "firmware";
	}

	private void parseTag(XmlPullParser parser) throws IOException, XmlPullParserException {
		String tag = parser.getName();
		switch (tag) {
			case Tag.fw_version: {
				// Advances one event past the start tag. If the element is empty, that event is
				// END_TAG and the field stays null. The outer loop's next() then continues from
				// there.
				parser.next();
				if (parser.getEventType() == XmlPullParser.TEXT)
					this.libreVersion = parser.getText();
				break;
			}
			case Tag.mcu_version: {
				parser.next();
				if (parser.getEventType() == XmlPullParser.TEXT)
					this.mcuVersion = parser.getText();
				break;
			}
			case Tag.firmware: {
				parser.next();
				if (parser.getEventType() == XmlPullParser.TEXT)
					this.firmwareUrl = parser.getText();
				break;
			}
			default:
				break;
		}
	}

	public String getLibreVersion() {
		return libreVersion;
	}

	public String getMcuVersion() {
		return mcuVersion;
	}

	private String libreVersion;
	private String mcuVersion;
	public final String downloadUrl;
	private String firmwareUrl;

	public String getFirmwareUrl() {
		return firmwareUrl;
	}
}
