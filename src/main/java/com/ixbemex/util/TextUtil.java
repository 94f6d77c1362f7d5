/*
 * Applies color, size, underline and click spans to TextView text, and converts strings for
 * display of mixed Chinese and ASCII text. Each span helper replaces the view's text with a new
 * spannable. addLinks and addUnderlineText rebuild from the view's current text after trimming it,
 * so start and end index the trimmed string.
 */
package com.ixbemex.util;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

import org.apache.commons.lang3.StringUtils;

import com.ixbemex.R;

public class TextUtil {

	/**
	 * 字体变色及改变大小
	 * 
	 * @param txtView
	 * @param text
	 * @param start
	 * @param end
	 * @param color 为-100000时不设置颜色
	 * @param size 大于0时设置字体大小
	 */
	public static void addColorAndSize(TextView txtView, String text,
			int start, int end, int color, int size) {
		// Null or empty text, or start after end, leaves the view untouched. Indices past the text
		// length make setSpan throw. The size is in dip because the span's second argument is
		// true.
		if (StringUtils.isEmpty(text) || start > end) {
			return;
		}
		SpannableStringBuilder sp = new SpannableStringBuilder(text);
		if (color != -100000) {
			sp.setSpan(new ForegroundColorSpan(color), start, end,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		if (size > 0) {
			sp.setSpan(new AbsoluteSizeSpan(size, true), start, end,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		txtView.setText(sp);
	}

	/**
	 * 给一个文本内容中添加链接
	 * 
	 * @param txtView
	 * @param start
	 * @param end
	 * @param onClickListener
	 */
	public static void addLinks(TextView txtView, int start, int end,
			View.OnClickListener onClickListener) {

		if (txtView == null || start > end) {
			return;
		}

		String org = txtView.getText().toString().trim();
		SpannableString ss = new SpannableString(org);
		ss.setSpan(new IntentSpan(onClickListener), start, end,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(
				new ForegroundColorSpan(txtView.getContext().getResources()
						.getColor(R.color.black)), start, end,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 字体颜色
		txtView.setText(ss);
		// Without LinkMovementMethod the view does not pass touches to the clickable span.
		txtView.setMovementMethod(LinkMovementMethod.getInstance());

	}

	/**
	 * 在中英文混合的情况下，在中英文之间插入空格
	 * @param content
	 * @return 插入空格后的字符串
	 */
	public static String addSpace(String content) {
		char[] ch = content.toCharArray();
		StringBuffer result = new StringBuffer(content);
		int j = 0;
		// lastAkka is 1 after a char below 127 and 0 after any other char. A space is inserted at
		// each switch between the two kinds, and j counts the insertions so far to map positions
		// in ch onto result. Example: "a中b" becomes "a 中 b".
		int lastAkka = 1;
		for (int i = 0; i < ch.length; i++) {
			if (ch[i] < 127) {
				if (lastAkka == 0 && i > 0) {
					result.insert(j + i, " ");
					++j;
				}
				lastAkka = 1;
			} else {
				if (lastAkka != 0 && i > 0) {
					result.insert(j + i, " ");
					++j;
				}
				lastAkka = 0;
			}
		}

		return result.toString();
	}

	/**
	 * 添加下划线
	 * @param context
	 * @param tv
	 * @param start
	 * @param end
	 */
	public static void addUnderlineText(Context context, TextView tv,
			int start, int end) {
		if (tv == null || start > end) {
			return;
		}

		// Makes the view focusable and clickable before the underline is applied.
		tv.setFocusable(true);
		tv.setClickable(true);

		String str = tv.getText().toString().trim();
		SpannableStringBuilder builder = new SpannableStringBuilder(str);

		UnderlineSpan underlineSpan = new UnderlineSpan();
		builder.setSpan(underlineSpan, start, end,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		tv.setText(builder);
	}
	
	/**
	 * 半角转全角
	 * @param QJstr
	 * @return 转换后的字符串
	 */
	public static String toSBC(String QJstr) {
		char[] c = QJstr.toCharArray();
		for (int i = 0; i < c.length; ++i) {
			// A space maps to U+3000, the ideographic space. Every other char below 127, control
			// chars included, moves up by 65248 into the fullwidth block, so '!' (33) becomes
			// U+FF01.
			if (c[i] == ' ') {
				c[i] = '\u3000';
			} else if (c[i] < 127) {
				c[i] = (char) (c[i] + 65248);

			}
		}
		return new String(c);
	}
}
