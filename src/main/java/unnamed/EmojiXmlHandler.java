/*
 * SAX callback handler that turns a flat XML emoji list into Emoji objects. startElement remembers
 * the current tag and opens a new Emoji on each "Emoji" element. characters copies text into the
 * field named by that tag. endElement adds the finished Emoji to the list and clears the tag.
 */
package unnamed;

import com.ag.server.kg.model.Emoji;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class EmojiXmlHandler extends DefaultHandler {

	private List<Emoji> emojis;
	private Emoji currentEmoji;
	private String currentTag = null;

	/**
	 * @return the parsed emoji
	 */
	public List<Emoji> getEmojis() {
		return emojis;
	}

	@Override
	public void startDocument() throws SAXException {
		// Resets the list at the start of each document, so a reused handler does not keep emojis
		// from an earlier parse.
		emojis = new ArrayList<Emoji>();
	}

	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		// Set for every element, including the "Emoji" wrapper itself, which matches none of the
		// field names in characters.
		currentTag = localName;
		if (localName.equals("Emoji")) {
			currentEmoji = new Emoji();
		}
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		if ("Name".equals(currentTag)) {
			currentEmoji.setName(new String(ch, start, length));
		} else if ("Img".equals(currentTag)) {
			currentEmoji.setImg(new String(ch, start, length));
		} else if ("Type".equals(currentTag)) {
			// The Type text must be a plain integer; anything else throws NumberFormatException
			// and stops the parse.
			currentEmoji.setType(Integer.parseInt(new String(ch, start, length)));
		} else if ("Preview".equals(currentTag)) {
			currentEmoji.setPreview(new String(ch, start, length));
		}
	}

	@Override
	public void endElement(String uri, String localName, String name)
			throws SAXException {
		if ("Emoji".equals(localName)) {
			emojis.add(currentEmoji);
		}
		// Clearing the tag stops whitespace between elements from being written into the last
		// field.
		currentTag = null;
	}
}
