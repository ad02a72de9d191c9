// Stand-in for the FaceDemo sample's FaceConversionUtil: reads the emoji table from the asset
// "emoji" (one face a line: "code,drawableName", e.g. "[smile],smile"; the drawable is found by
// name among the app's drawables) and turns face codes in text into image spans, or into
// <img src="NAME.gif"> html.
package com.example.facedemo;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FaceConversionUtil {

	static final String ASSET = "emoji";
	private static final Pattern CODE = Pattern.compile("\\[[^\\[\\]]+\\]");
	private static FaceConversionUtil instance;

	/** Face code -> drawable name, in the asset's order. */
	private final Map<String, String> faceNames = new LinkedHashMap<String, String>();
	private final List<ChatEmoji> emojis = new ArrayList<ChatEmoji>();
	private boolean loaded;

	public static synchronized FaceConversionUtil getInstace() {
		if (instance == null) {
			instance = new FaceConversionUtil();
		}
		return instance;
	}

	/** Loads the emoji table once; faces whose drawable is missing are left out. */
	public synchronized void getFileText(Context context) {
		if (loaded) {
			return;
		}
		try {
			BufferedReader reader = new BufferedReader(
					new InputStreamReader(context.getAssets().open(ASSET), "UTF-8"));
			try {
				String line;
				while ((line = reader.readLine()) != null) {
					String[] parts = line.trim().split(",");
					if (parts.length != 2) {
						continue;
					}
					int id = drawableId(context, parts[1]);
					if (id != 0) {
						faceNames.put(parts[0], parts[1]);
						emojis.add(new ChatEmoji(id, parts[0]));
					}
				}
			} finally {
				reader.close();
			}
			loaded = true;
		} catch (IOException e) {
			android.util.Log.e("FaceConversionUtil", "emoji table not read: " + e);
		}
	}

	/** The faces of the table, for the emoji panel. */
	synchronized List<ChatEmoji> getEmojis(Context context) {
		getFileText(context);
		return emojis;
	}

	static int drawableId(Context context, String name) {
		return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
	}

	public SpannableString getExpressionString(Context context, String str) {
		getFileText(context);
		SpannableString spannable = new SpannableString(str);
		Matcher matcher = CODE.matcher(str);
		while (matcher.find()) {
			String name;
			synchronized (this) {
				name = faceNames.get(matcher.group());
			}
			if (name != null) {
				spannable.setSpan(faceSpan(context, drawableId(context, name)), matcher.start(),
						matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return spannable;
	}

	/** The face code as text that shows the face image imgId. */
	public SpannableString addFace(Context context, int imgId, String spannableString) {
		SpannableString spannable = new SpannableString(spannableString);
		spannable.setSpan(faceSpan(context, imgId), 0, spannableString.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spannable;
	}

	private static ImageSpan faceSpan(Context context, int imgId) {
		Drawable drawable = context.getResources().getDrawable(imgId);
		int size = (int) (20 * context.getResources().getDisplayMetrics().density);
		drawable.setBounds(0, 0, size, size);
		return new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
	}

	/** The text with each known face code replaced by an <img> of the face's drawable name. */
	public String getImgHtml(String content, Context context) {
		getFileText(context);
		StringBuffer html = new StringBuffer();
		Matcher matcher = CODE.matcher(content);
		while (matcher.find()) {
			String name;
			synchronized (this) {
				name = faceNames.get(matcher.group());
			}
			String replacement = name == null ? matcher.group() : "<img src=\"" + name + ".gif\">";
			matcher.appendReplacement(html, Matcher.quoteReplacement(replacement));
		}
		matcher.appendTail(html);
		return html.toString();
	}
}
