/*
 * Loads the emoji catalogue from assets/emoji/emoji.xml by feeding it through a namespace-aware
 * SAX parser into EmojiXmlHandler. The constructor also reads the emoji pixel size from dimension
 * resources and builds memory-cached display options. The static parseEmojiXml can be used without
 * an instance, as EmojiPagerAdapter does.
 */
package unnamed;

import android.content.Context;
import android.content.res.AssetManager;

import com.ag.server.kg.model.Emoji;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.solsaro.app.parent.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

public class EmojiLoader {
	
	/**
	 * Regular expression for a bracketed token: it matches "[smile]" but not "[]" or text without
	 * brackets.
	 */
	private final String emojiPattern = "\\[[^\\]]+\\]";

	private Context context;
	private AssetManager assets;
	private DisplayImageOptions displayOptions;
	private List<Emoji> emojis;
	/**
	 * The defaults of 20 are replaced in the constructor by the emoji_width and emoji_height
	 * dimensions.
	 */
	private int emojiWidth = 20;
	private int emojiHeight = 20;

	public EmojiLoader(Context context) {
		this.context = context;
		assets = this.context.getResources().getAssets();
		emojiWidth = context.getResources().getDimensionPixelSize(R.dimen.emoji_width);
		emojiHeight = context.getResources().getDimensionPixelSize(R.dimen.emoji_height);
		displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(false).build();
		// Any parse or I/O failure is printed and leaves emojis null.
		try {
			this.emojis = EmojiLoader.parseEmojiXml(assets);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static List<Emoji> parseEmojiXml(AssetManager assetManager)
			throws ParserConfigurationException, SAXException, IOException {
		EmojiXmlHandler handler = new EmojiXmlHandler();
		SAXParserFactory factory = SAXParserFactory.newInstance();
		// Namespace awareness is needed because EmojiXmlHandler compares localName, which a
		// non-aware parser may report as empty.
		factory.setNamespaceAware(true);
		SAXParser parser = factory.newSAXParser();
		InputStream  stream = assetManager.open("emoji/emoji.xml");
		parser.parse(stream, handler);
		// The list comes from the handler's startDocument, so a successful parse never returns
		// null.
		return handler.getEmojis();
	}
}
