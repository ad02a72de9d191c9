/*
 * Turns a string into the first pinyin letter of each Chinese character, keeping other characters
 * as they are. It then strips everything except letters, digits and underscore.
 */
package com.jalnorio.fzxxnew.course;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;

public class PinyinUtil {
	/**
	 * 将汉字转换为拼音首字母，并去掉非单词字符
	 * 
	 * @param str
	 * @return String
	 */
	public static String toPinyin(String str) {
		StringBuffer buff = new StringBuffer();
		char[] ch = str.toCharArray();
		HanyuPinyinOutputFormat t = new HanyuPinyinOutputFormat();
		t.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		t.setToneType(HanyuPinyinToneType.WITHOUT_TONE);

		for (int i = 0; i < ch.length; i++) {

			// Characters above 128 are looked up, and the first letter of their first reading is
			// appended; characters with no reading add nothing. For example, "北京 2a!" becomes "bj
			// 2a!" and then "bj2a".
			if (ch[i] > 128) // 汉字
			{
				try {
					String[] temp = PinyinHelper.toHanyuPinyinStringArray(ch[i],
							t);
					if (temp != null) {
						buff.append(temp[0].charAt(0));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else { // 非汉字
				buff.append(ch[i]);
			}
		}
		return buff.toString().replaceAll("\\W", "").trim();
	}
}
