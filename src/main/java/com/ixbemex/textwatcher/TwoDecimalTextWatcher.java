/*
 * Limits a number as it is typed. Without a dot, the text is cut to maxLength characters, 4 by
 * default. With a dot, only the part after it is shortened, and a leading dot is removed. The
 * integer part is not limited once a dot is present.
 */
package com.ixbemex.textwatcher;

import android.text.Editable;
import android.text.TextWatcher;

public class TwoDecimalTextWatcher implements TextWatcher {

    /**
     * 小数点之前允许最多的数字位数
     */
    private int maxLength = 4;

    public TwoDecimalTextWatcher() {

    }

    public TwoDecimalTextWatcher(int maxLength) {
        this.maxLength = maxLength;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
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
        // Keeps at most one character after the dot. Example: "1.23" (dot at 1, length 4) is cut
        // from index 3 to "1.2". For ".5" the length minus the dot position is exactly 2, so only
        // the leading dot is dropped, giving "5".
        if (temp.length() - posDot > 2) {
            s.delete(posDot + 2, temp.length());
        } else if (posDot == 0) {
            // 小数点在首位时将其删除
            s.delete(posDot, posDot + 1);
        }
    }
}
