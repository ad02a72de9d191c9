/*
 * Replacement backend server (stands in for the app's remote servers): the school portal's CMS —
 * channel tree, article lists, article content, the pages of "single" channels and the channel
 * header images (base lms.example). The data is in ContentData.
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

public class CmsApi implements Backend.Api {

	static final String PAGES = "/cms/channel/page/";
	static final String IMAGES = "/cms/channel/img/";
	static final String HOST = "http://lms.example";

	private ContentData data;

	@Override
	public void register(Backend.Routes r, Store store) {
		this.data = ContentData.of(store);
		r.on("/cms/channel/api/getChnlsTree.do", this::channelTree);
		r.on("/cms/channel/api/getArticleList.do", this::articleList);
		r.on("/cms/article/api/getArticleContent.do", this::articleContent);
		r.under(PAGES, this::channelPage);
		r.under(IMAGES, this::channelImage);
	}

	JSONObject node(ContentData.Channel ch) {
		JSONObject o = new JSONObject(true);
		o.put("id", ch.id);
		o.put("title", ch.title);
		o.put("type", ch.type);
		o.put("url", "single".equals(ch.type) ? HOST + PAGES + ch.id + ".html" : "");
		o.put("imgUrl", ch.img ? HOST + IMAGES + ch.id + ".jpg" : "");
		JSONArray items = new JSONArray();
		for (ContentData.Channel sub : ch.items)
			items.add(node(sub));
		o.put("items", items);
		return o;
	}

	/** The channel tree as SlidInfos. */
	void channelTree(Call c) throws Exception {
		JSONObject o = new JSONObject(true);
		JSONArray items = new JSONArray();
		synchronized (data) {
			ContentData.ChannelTree tree = data.channelTree();
			o.put("id", tree.id);
			for (ContentData.Channel ch : tree.items)
				items.add(node(ch));
		}
		o.put("items", items);
		c.json(o);
	}

	static int number(String s, int dflt) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return dflt;
		}
	}

	/** Page pNo (from 0) of pageSize articles of a channel and its sub-channels. */
	void articleList(Call c) throws Exception {
		ContentData.Channel ch = data.channel(number(c.param("chnlId"), Integer.MIN_VALUE));
		JSONArray items = new JSONArray();
		if (ch != null) {
			int page = Math.max(0, number(c.param("pNo"), 0));
			int size = number(c.param("pageSize"), 10);
			if (size < 1)
				size = 10;
			List<ContentData.Article> all = data.articles(ch);
			for (ContentData.Article a : ContentData.page(all, String.valueOf(page + 1), String.valueOf(size))) {
				JSONObject o = new JSONObject(true);
				o.put("id", a.id);
				o.put("title", a.title);
				o.put("time", a.time);
				o.put("desc", a.desc);
				items.add(o);
			}
		}
		JSONObject o = new JSONObject();
		o.put("items", items);
		c.json(o);
	}

	/** One article as ArticleDetail; a blank reply (the app's failure path) when unknown. */
	void articleContent(Call c) throws Exception {
		ContentData.Article a = data.article(number(c.param("articleId"), Integer.MIN_VALUE));
		if (a == null) {
			c.text("");
			return;
		}
		JSONObject o = new JSONObject(true);
		o.put("title", a.title);
		o.put("content", a.content);
		c.json(o);
	}

	/** The page of a "single" channel. */
	void channelPage(Call c) throws Exception {
		String name = c.path.substring(PAGES.length()).replace(".html", "");
		ContentData.Channel ch = data.channel(number(name, Integer.MIN_VALUE));
		if (ch == null || !"single".equals(ch.type)) {
			c.notFound();
			return;
		}
		c.html(MessageApi.page(ch.title, "", ch.content));
	}

	/** The header image of a channel (320:125, as the app shows it). */
	void channelImage(Call c) throws Exception {
		String name = c.path.substring(IMAGES.length()).replace(".jpg", "");
		ContentData.Channel ch = data.channel(number(name, Integer.MIN_VALUE));
		if (ch == null || !ch.img) {
			c.notFound();
			return;
		}
		c.bytes("image/jpeg", MediaApi.picture("channel" + ch.id, 640, 250));
	}
}
