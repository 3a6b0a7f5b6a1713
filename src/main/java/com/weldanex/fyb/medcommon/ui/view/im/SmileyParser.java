/*
 * Turns smiley codes in text into ImageSpans while keeping the characters. One shared instance,
 * built from the application context, reads the code array once. It maps each code by index to
 * DEFAULT_SMILEY_RES_IDS in mSmileyToRes and compiles one regex that matches any code.
 * textToSmileySpans runs that regex over the text and attaches an image span to each match. The
 * code array must not have more entries than DEFAULT_SMILEY_RES_IDS, or building the map runs past
 * the end of the id array.
 */
package com.weldanex.fyb.medcommon.ui.view.im;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;

import com.weldanex.fyb.medcommon.R;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @function： 表情解析，把文字中的表情代码换成表情图片
 * The codes come from R.array.smiley_values_ch; code i shows R.drawable.smiley_i, so the array
 * holds one code per drawable in the same order.
 */
public class SmileyParser {
    /**
     * Created on the first getInstance call and reused for every later call.
     */
    private static SmileyParser sInstance;

    /** 表情图片，下标与smiley_values_ch中的代码一一对应 */
    static final int[] DEFAULT_SMILEY_RES_IDS = {
            R.drawable.smiley_0, R.drawable.smiley_1, R.drawable.smiley_2, R.drawable.smiley_3, R.drawable.smiley_4,
            R.drawable.smiley_5, R.drawable.smiley_6, R.drawable.smiley_7, R.drawable.smiley_8, R.drawable.smiley_9,
            R.drawable.smiley_10, R.drawable.smiley_11, R.drawable.smiley_12, R.drawable.smiley_13, R.drawable.smiley_14,
            R.drawable.smiley_15, R.drawable.smiley_16, R.drawable.smiley_17, R.drawable.smiley_18, R.drawable.smiley_19,
            R.drawable.smiley_20, R.drawable.smiley_21, R.drawable.smiley_22, R.drawable.smiley_23, R.drawable.smiley_24,
            R.drawable.smiley_25, R.drawable.smiley_26, R.drawable.smiley_27, R.drawable.smiley_28, R.drawable.smiley_29,
            R.drawable.smiley_30, R.drawable.smiley_31, R.drawable.smiley_32, R.drawable.smiley_33, R.drawable.smiley_34,
            R.drawable.smiley_35, R.drawable.smiley_36, R.drawable.smiley_37, R.drawable.smiley_38, R.drawable.smiley_39,
            R.drawable.smiley_40, R.drawable.smiley_41, R.drawable.smiley_42, R.drawable.smiley_43, R.drawable.smiley_44,
            R.drawable.smiley_45, R.drawable.smiley_46, R.drawable.smiley_47, R.drawable.smiley_48, R.drawable.smiley_49,
            R.drawable.smiley_50, R.drawable.smiley_51, R.drawable.smiley_52, R.drawable.smiley_53, R.drawable.smiley_54,
            R.drawable.smiley_55, R.drawable.smiley_56, R.drawable.smiley_57, R.drawable.smiley_58, R.drawable.smiley_59,
            R.drawable.smiley_60, R.drawable.smiley_61, R.drawable.smiley_62, R.drawable.smiley_63, R.drawable.smiley_64,
            R.drawable.smiley_65, R.drawable.smiley_66, R.drawable.smiley_67, R.drawable.smiley_68, R.drawable.smiley_69,
            R.drawable.smiley_70, R.drawable.smiley_71, R.drawable.smiley_72, R.drawable.smiley_73, R.drawable.smiley_74,
            R.drawable.smiley_75, R.drawable.smiley_76, R.drawable.smiley_77, R.drawable.smiley_78, R.drawable.smiley_79,
            R.drawable.smiley_80, R.drawable.smiley_81, R.drawable.smiley_82, R.drawable.smiley_83, R.drawable.smiley_84,
            R.drawable.smiley_85, R.drawable.smiley_86, R.drawable.smiley_87, R.drawable.smiley_88, R.drawable.smiley_89,
            R.drawable.smiley_90, R.drawable.smiley_91, R.drawable.smiley_92, R.drawable.smiley_93, R.drawable.smiley_94,
            R.drawable.smiley_95, R.drawable.smiley_96, R.drawable.smiley_97, R.drawable.smiley_98, R.drawable.smiley_99,
            R.drawable.smiley_100, R.drawable.smiley_101, R.drawable.smiley_102, R.drawable.smiley_103, R.drawable.smiley_104
    };

    private final Context mContext;
    private final String[] mSmileyTexts;
    private final Pattern mPattern;
    private final HashMap<String, Integer> mSmileyToRes;

    public static SmileyParser getInstance(Context context) {
        if (sInstance == null) {
            // Keeping the application context rather than the caller's stops the long-lived
            // instance from holding an Activity.
            sInstance = new SmileyParser(context.getApplicationContext());
        }
        return sInstance;
    }

    private SmileyParser(Context context) {
        mContext = context;
        mSmileyTexts = mContext.getResources().getStringArray(R.array.smiley_values_ch);
        // The map is built before the pattern; both read mSmileyTexts, which is set just above.
        mSmileyToRes = buildSmileyToRes();
        mPattern = buildPattern();
    }

    private HashMap<String, Integer> buildSmileyToRes() {
        // With duplicate codes only the last index's image is kept, since put replaces the earlier
        // value.
        HashMap<String, Integer> smileyToRes = new HashMap<String, Integer>(mSmileyTexts.length);
        for (int i = 0; i < mSmileyTexts.length; i++) {
            smileyToRes.put(mSmileyTexts[i], DEFAULT_SMILEY_RES_IDS[i]);
        }
        return smileyToRes;
    }

    /**
     * One alternation of all codes, each quoted: codes [a] and [b] give (\Q[a]\E|\Q[b]\E).
     */
    private Pattern buildPattern() {
        // The capacity is only a starting size; StringBuilder grows as needed.
        StringBuilder patternString = new StringBuilder(mSmileyTexts.length * 3);
        patternString.append('(');
        for (String s : mSmileyTexts) {
            // Quoting makes codes that contain regex characters, such as [ or ], match literally.
            patternString.append(Pattern.quote(s));
            patternString.append('|');
        }
        // Replaces the trailing | with the closing parenthesis.
        patternString.replace(patternString.length() - 1, patternString.length(), ")");
        return Pattern.compile(patternString.toString());
    }

    /**
     * @function： 把文字中的表情代码换成图片，文字本身不变
     */
    public CharSequence textToSmileySpans(CharSequence text) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        Matcher matcher = mPattern.matcher(text);
        // The alternation tries codes in array order at each position, so when one code is a
        // prefix of another, the one listed earlier wins.
        while (matcher.find()) {
            // Every match is one of the codes, so the lookup finds an entry, which is unboxed to
            // the drawable id.
            int resId = mSmileyToRes.get(matcher.group());
            // EXCLUSIVE_EXCLUSIVE keeps text typed right before or after the code outside the
            // image span.
            builder.setSpan(new ImageSpan(mContext, resId), matcher.start(), matcher.end(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }
}
