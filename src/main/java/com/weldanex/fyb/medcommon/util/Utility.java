/*
 * Static helpers for an Android app: text checks by regular expression or substring, byte-length
 * counting in which chars 1 to 126 count one and every other char two, clipboard and soft-keyboard
 * access, dp conversion, connectivity checks, day and instant comparisons, and EditText input
 * filters. getByteLength and getByteLengthOfChar feed trimToByteLength and
 * MaxByteLengthInputFilter, which share the same cut-off loop. The filters hold nothing beyond
 * their configured limit, except MaxLengthInputFilter, which also keeps a Context and one Toast to
 * report truncation.
 */
package com.weldanex.fyb.medcommon.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.IBinder;
import android.text.ClipboardManager;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.weldanex.fyb.medcommon.R;

import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utility {

	private static final String TAG = "Utility";
	private static final String ICON_AMR = "amr";
	/**
	 * Read only by processNetWorkEnabled; while false, the network check is skipped and reported
	 * as available.
	 */
	private static boolean sIsProcessNetWork = true;
	/**
	 * A char followed by two copies of itself, i.e. three identical consecutive chars such as aaa
	 * or 111.
	 */
	private static final String REGX_SAME_CHAR = "(.)\\1{2}";
	
	/**
	 * Ends with a second 0, so 890 also counts as an ascending run.
	 */
	private static String ORDER_STR = "01234567890";
	
	
	/**
	 * 匹配是否是递增数字
	 */
	public static boolean isContinuous(String str) {
		// Substring test in both directions: 345 and 543 return true, 135 returns false, and an
		// empty string returns true since every string contains it.
		return ORDER_STR.contains(str)
				|| ORDER_STR.contains(new StringBuffer(str).reverse()
						.toString());
	}

	/**
	 * 正则 判断是否包含3个或3个以上的相同字符
	 */
	public static boolean isPatternSameChar(String str) {
		Pattern pattern = Pattern.compile(REGX_SAME_CHAR);
		Matcher matcher = pattern.matcher(str);
		// find() matches anywhere in the text, so ab111c gives true while aabb gives false.
		return matcher.find();
	}
	

	/**
	 * 复制内容到剪切板
	 * 
	 * @param context
	 * @param copyStr
	 */
	public static void pasteMsg(Context context, String copyStr) {
		// Despite its name this copies copyStr to the clipboard, the same as copyToClipboard; the
		// literal clipboard is the value of Context.CLIPBOARD_SERVICE.
		ClipboardManager clip = (ClipboardManager) context
				.getSystemService("clipboard");
		clip.setText(copyStr);
	}

	/**
	 * 将dp转换成像素
	 * 
	 * @param context
	 * @param dip
	 */
	public static int dip2px(Context context, float dip) {
		float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip,
				context.getResources().getDisplayMetrics());
		// The cast truncates: 1.5 dp at density 1.5 is 2.25 px and becomes 2.
		return (int) px;
	}

	public static String getFinalPath(Context context, String oldFilePath) {
		String newFilePath = ImagePictureUtil.generateCompressedPicture(
				context, oldFilePath);
		return newFilePath;
	}

	public static void copyToClipboard(Context context, CharSequence text) {
		ClipboardManager cm = (ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE);
		cm.setText(text);
	}

	public static void hideSoftKeyboard(Context context, IBinder windowToken) {
		if (context != null) {
			InputMethodManager inputMgr = (InputMethodManager) context
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			// HIDE_NOT_ALWAYS leaves the keyboard up if it was opened with an explicit force
			// request; a null context does nothing.
			inputMgr.hideSoftInputFromWindow(windowToken,
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	public static boolean checkSDCardReady(Context context) {
		// When the card is not ready the user sees a long toast and the caller gets false.
		if (!FileUtil.isSDCardReady()) {
			UIAction.makeToast(context, R.string.sdcard_not_found,
					Toast.LENGTH_LONG).show();
			return false;
		}
		return true;
	}

	/**
	 * 获取可以显示到界面上的声音长度
	 * 
	 * @param duration
	 */
	public static int getDisplayLength(long duration) {
		int length = 0;
		// Rounds half up for non-negative values: 1400 ms gives 1.9 then 1, 1600 ms gives 2.1 then
		// 2, and 0 or 300 ms give 0, which is raised to 1; negative durations keep their truncated
		// value, e.g. -2000 gives -1.
		float floatLength = duration / 1000f;
		// 如果小于0.5也显示为1
		length = (int) (floatLength + 0.5);
		if (length >= 0 && length < 1) {
			length = 1;
		}
		return length;
	}

	public static boolean isNetworkEnabled(Context context) {

		boolean result = false;
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager != null) {
			NetworkInfo info = connectivityManager.getActiveNetworkInfo();
			if (info != null) {
				// A network counts only if it is both available and connected; no active network
				// gives false.
				result = info.isAvailable() && info.isConnected();
			}
		}
		return result;
	}

	/**
	 * 当开关关闭时，就直接返回为true
	 * 
	 * @param context
	 */
	public static boolean processNetWorkEnabled(Context context) {

		return sIsProcessNetWork ? isNetworkEnabled(context) : true;
	}

	public static boolean isWifiActive(Context context) {
		boolean ret = false;
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			NetworkInfo[] infos = connectivity.getAllNetworkInfo();
			if (infos != null) {
				for (NetworkInfo ni : infos) {
					// Matched by type name, ignoring case; the first connected Wi-Fi entry ends
					// the search.
					if ("WIFI".equalsIgnoreCase(ni.getTypeName())) {
						if (ni.isConnected()) {
							ret = true;
							break;
						}
					}
				}
			}
		}
		return ret;
	}

	public static void restrictMobileNumber(EditText mobileNumInputView) {
		// Digits only, at most 11 chars; the digit filter runs first, so rejected input never
		// reaches the length check.
		mobileNumInputView.setFilters(new InputFilter[] {
				new MobileNumInputFilter(), new InputFilter.LengthFilter(11) });

	}

	private static class MobileNumInputFilter implements InputFilter {

		private static final String PATTERN = "[0-9]+";

		public MobileNumInputFilter() {

		}

		@Override
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {

			// The trimmed text is checked as a whole: an insertion of 123 passes unchanged and 12a
			// is replaced by nothing, while a deletion arrives as empty source and returning an
			// empty string keeps it a deletion.
			String sourceStr = source.toString().trim();

			if (!Pattern.matches(PATTERN, sourceStr)) {
				return "";
			} else {
				return source;
			}
		}

	}

	/**
	 * 判断这个时间是否是当前日期之前
	 * 
	 * @param time
	 */
	public static boolean isPassedDate(long time) {
		// Compares calendar days, not instants: a time earlier today gives false, and only an
		// earlier day of this year or any day of an earlier year gives true.
		Calendar calendar = Calendar.getInstance();
		// 取出系统当前时间
		int currYear = calendar.get(Calendar.YEAR);
		int currDayOfYear = calendar.get(Calendar.DAY_OF_YEAR);

		calendar.setTimeInMillis(time);
		int year = calendar.get(Calendar.YEAR);
		int dayOfYear = calendar.get(Calendar.DAY_OF_YEAR);

		if (year <= currYear) {
			if (year == currYear) {
				if (dayOfYear >= currDayOfYear) {
					return false;
				}
			}
		} else {
			return false;
		}
		return true;
	}
	
	/**
	 * 检查给定的是否早于当前
	 * @param milli
	 */
	public static boolean isPassedTime(long milli) {
		Date certain = new Date(milli);
		return isPassedTime(certain);
	}
	
	public static boolean isPassedTime(Date certain) {
		Date now = new Date();
		// Strictly before: a time equal to now to the millisecond gives false.
		return certain.before(now);
	}

	/**
	 * 计算字符串的字节长度（中文字符算两个字节）
	 * 
	 * @param cs
	 */
	public static int getByteLength(CharSequence cs) {
		int result = 0;
		int csLen = cs.length();
		for (int i = 0; i < csLen; i++) {
			char c = cs.charAt(i);
			// Chars 1 to 126 count one; NUL, DEL and every non-ASCII char count two, so ab中 gives
			// 4 and a surrogate pair also gives 4.
			if (c > 0 && c < 127) {
				result += 1;
			} else {
				result += 2;
			}
		}
		return result;
	}

	/**
	 * 得到字符的字节数(汉字为2个字节，英文字母为1个字节)
	 * 
	 * @param character
	 *            字符
	 * @return 字节数
	 */
	private static int getByteLengthOfChar(char character) {
		// Same rule as getByteLength, applied to one char, for the cut-off loops below.
		return (character > 0 && character < 127) ? 1 : 2;
	}

	/**
	 * 除去字符串中多余的空白字符成一个空格
	 * 
	 * @param str
	 */
	public static String trimExtraSpace(String str) {
		// Each run of whitespace becomes one space before trimming, so two spaces, a tab and a
		// newline between words collapse into a single space.
		return str.replaceAll("\\s+", " ").trim();
	}

	public static String removeSpace(String str) {
		// Removes all whitespace, including tabs and newlines inside the text.
		return str.replaceAll("\\s+", "");
	}

	/**
	 * 把字符串截取为指定的字节长度
	 * 
	 * @param str
	 * @param limitedByteLength
	 */
	public static CharSequence trimToByteLength(CharSequence str,
			int limitedByteLength) {
		if (str == null) {
			return null;
		}
		int totalByteLength = 0;
		int strLength = str.length();
		int i = 0;
		// Trace with ab中文, whose running byte sums are 1, 2, 4, 6: limit 5 stops at sum 6 with i
		// at 3, and limit 4 reaches sum 4 exactly and bumps i to 3, so both return ab中. If the
		// whole text stays under the limit, i ends at its length and all of it is returned.
		for (i = 0; i < strLength; i++) {
			char c = str.charAt(i);
			int byteLengthOfChar = getByteLengthOfChar(c);
			totalByteLength += byteLengthOfChar;
			if (totalByteLength >= limitedByteLength) {
				if (totalByteLength == limitedByteLength) {
					i++;
				}
				break;
			}
		}

		// Empty input, a limit of 0 or less, or a first char that alone passes the limit leaves i
		// at 0 and gives an empty result.
		if (i < 1) {
			return "";
		} else {
			CharSequence result = str.subSequence(0, i);
			return result;
		}
	}

	public static boolean isMobile(String mobileNum) {

		// matches() needs the whole string: an optional +86, 86 or 0086, one of the listed
		// three-digit prefixes, then exactly eight digits.
		Pattern pattern = Pattern
				.compile("(\\+86|86|0086)?(13[0-9]|15[0-35-9]|14[57]|18[02356789])\\d{8}");

		Matcher matcher = pattern.matcher(mobileNum);
		return matcher.matches();
	}

	public static String genLocalUri(String id) {
		return Environment.getExternalStorageDirectory()
				+ "/fyb/Cache/audio/recorder_" + id + "." + ICON_AMR;
	}

	public static String checkMobile(CharSequence mobileNumStr) {
		// 判断是否是手机号
		Pattern pattern = Pattern.compile("^((\\+{0,1}86){0,1})1[0-9]{10}");
		// Accepts 1 plus ten digits, optionally after 86 or +86; the second pattern then collects
		// the 11-digit group, so +8613812345678 returns 13812345678 and any other text returns
		// null.
		Matcher matcher = pattern.matcher(mobileNumStr);

		if (matcher.matches()) {
			// 格式化电话号码
			StringBuilder formatNum = new StringBuilder();
			pattern = Pattern.compile("(\\+?86|)?(\\d{11})");
			matcher = pattern.matcher(mobileNumStr);
			while (matcher.find()) {
				formatNum.append(matcher.group(2));
			}
			return formatNum.toString();
		} else {

			return null;
		}

	}
	
	
	/**
	 * 获取扩展名
	 * 
	 * @param filename
	 */
	public static String getExtensionName(String filename) {
		// photo.jpg returns jpg; names with no dot or a trailing dot, and null or empty input,
		// come back unchanged.
		if ((filename != null) && (filename.length() > 0)) {
			int dot = filename.lastIndexOf('.');
			if ((dot > -1) && (dot < (filename.length() - 1))) {
				return filename.substring(dot + 1, filename.length());
			}
		}
		return filename;
	}

	/**
	 * 判断是否是邮箱地址
	 */
	public static boolean isEmail(String str) {
		// Local part of letters, digits, underscores, hyphens and dots; then either a bracketed
		// dotted-number prefix or dotted labels; then a 2 to 4 letter or 1 to 3 digit ending and
		// an optional closing bracket.
		String regex = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
		return str.matches(regex);
	}

	/**
	 * 判断是否全部是数字
	 */
	public static boolean isNumber(String str) {
		String regex = "[0-9]+";
		// Only ASCII digits, at least one; an empty string gives false.
		return str.matches(regex);
	}

	 /**
     * InputFilter 实现根据字节数来限制输入字符最大值的Filter
     *
     */
    public static class MaxByteLengthInputFilter implements InputFilter {

        /**
         * Stays 0 until setMaxByteLength is called; at 0 the first char already reaches the limit,
         * so all non-empty input is dropped.
         */
        private int mMaxByteLength;

        public void setMaxByteLength(int maxByteLength) {
            this.mMaxByteLength = maxByteLength;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Empty source, as in a deletion, is returned untouched.
            if (source.length() >= 1) {

                int totalByteLength = 0;
                int srcLength = source.length();
                // Counts the text kept before and after the insertion point; any replaced range is
                // not counted toward the limit.
                if (dstart > 0) {
                    totalByteLength += getByteLength(dest.subSequence(0, dstart));
                }
                totalByteLength += getByteLength(dest.subSequence(dend, dest.length()));
                int i = 0;
                // Example with a 10-byte limit and 8 bytes kept in dest: typing 中a reaches exactly
                // 10 at 中 and keeps 中, while typing a中 goes from 9 to 11 and keeps only a.
                for ( i = 0; i < srcLength; i++) {
                    char c = source.charAt(i);
                    int byteLengthOfChar = getByteLengthOfChar(c);
                    totalByteLength += byteLengthOfChar;
                    if (totalByteLength >= mMaxByteLength) {
                        if (totalByteLength == mMaxByteLength) {
                            i++;
                        }
                        break;
                    }
                }

                if (i < 1) {
                    source = "";
                } else {
                    source = source.subSequence(0, i);
                }
            }

            return source;
        }
    }
    
    /**
     * InputFilter 实现根据字符数来限制输入字符最大值的Filter
     *
     */
    public static class MaxLengthInputFilter implements InputFilter {

        private int mMaxLength;
        private String mLimitText;
        /**
         * One Toast is reused across calls, so repeated overflows update the same toast rather
         * than queueing new ones.
         */
        private Toast mToast;
        private Context mContext;
        /**
         * 配合 {@link #setLimitText(String)}使用
         *
         * @param context
         */
        public MaxLengthInputFilter(Context context) {
            mContext = context;
        }

        public MaxLengthInputFilter(Context context, int maxLength) {
            this(context);
            this.mMaxLength = maxLength;
        }

        public void setLimitText(String limitText) {
            mLimitText = limitText;
        }

        public void setMaxLength(int maxLength) {
            this.mMaxLength = maxLength;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            if (source.length() >= 1) {

                int totalLength = 0;
                int srcLength = source.length();
                if (dstart > 0) {
                    totalLength += dest.subSequence(0, dstart).length();
                }
                // Counts the chars kept after the replaced range; together with the prefix this
                // leaves out the text being replaced.
                totalLength += dest.length() - dend;
                int i = 0;
                // Example with limit 5 and 3 chars kept: typing abc reaches 5 at b, so i becomes 2
                // and ab is kept; typing ab also reaches 5 exactly, but i then equals the source
                // length and no toast appears.
                for ( i = 0; i < srcLength; i++) {
                    totalLength ++;
                    if (totalLength >= mMaxLength) {
                        if (totalLength == mMaxLength) {
                            i++;
                        }
                        break;
                    }
                }
                // The toast appears only when some typed chars were cut and a limit text was set.
                if( i != srcLength && mLimitText != null) {
                    showTextToast(mContext, mLimitText);
                }
                if (i < 1) {
                    source = "";
                } else {
                    source = source.subSequence(0, i);
                }
            }
            return source;

        }
        private void showTextToast(Context context, String msg) {
            // Reuses the first Toast made, replacing its text, so rapid overflows do not stack
            // toasts.
            if (mToast == null) {
                mToast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
            } else {
                mToast.setText(msg);
            }
            mToast.show();
        }
    }
}
