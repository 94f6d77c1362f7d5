/*
 * Limits a number as the user types it. Without a dot, the text is cut to maxLength characters.
 * With a dot, only the part after it is limited, and the integer part is left as typed. A dot
 * typed as the first character is removed.
 */
package com.ixbemex.textwatcher;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 输入控制过滤
 *
 */
public class ThreeDecimalTextWatcher implements TextWatcher {

    /**
     * 小数点之前允许最多的数字位数
     */
    private int maxLength = 8;


    public ThreeDecimalTextWatcher() {

    }

    public ThreeDecimalTextWatcher(int maxLength) {
        this.maxLength = maxLength;
    }

    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    public void afterTextChanged(Editable s) {
        String temp = s.toString();
        // 找到小数点的位置
        int posDot = temp.indexOf(".");
        if (posDot < 0) {
            if (temp.length() > maxLength) {
                s.delete(maxLength, temp.length());
            }
            return;
        }
        // Keeps at most two characters after the dot. Example: "1.234" (dot at 1, length 5) is cut
        // from index 4 to "1.23".
        if (temp.length() - posDot > 3) {
            s.delete(posDot + 3, temp.length());
        } else if (posDot == 0) {
            // 小数点在首位时将其删除
            s.delete(posDot, posDot + 1);
        }
    }
}
