/*
 * Converts Chinese characters to toneless lowercase pinyin through pinyin4j, using one output
 * format built in the private constructor. getInstance hands out the single, eagerly created
 * instance.
 */
package com.weldanex.fyb.friend.ui.side;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音（单例），用于好友列表按拼音首字母分组。例如 "张三" 转成 "zhangsan"。
 */
public class CharacterParser {

	private static CharacterParser characterParser = new CharacterParser();

	// 小写、不带声调，ü 写作 v
	private HanyuPinyinOutputFormat format;

	private CharacterParser() {
		format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	public static CharacterParser getInstance() {
		return characterParser;
	}

	/**
	 * 把字符串中的每个汉字换成拼音（多音字取第一个读音），其他字符原样保留。
	 * 例如 "李a1" 转成 "lia1"。
	 */
	public String getSelling(String chs) {
		StringBuilder buffer = new StringBuilder();
		for (int i = 0; i < chs.length(); i++) {
			char c = chs.charAt(i);
			// Starts as null, so a format exception, which is only printed, falls through to the
			// branch that keeps the character unchanged.
			String[] pinyins = null;
			try {
				pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				e.printStackTrace();
			}
			// pinyin4j returns null for characters that are not Chinese, such as letters and
			// digits, so they take the else branch.
			if (pinyins != null && pinyins.length > 0) {
				buffer.append(pinyins[0]);
			} else {
				buffer.append(c);
			}
		}
		return buffer.toString();
	}
}
