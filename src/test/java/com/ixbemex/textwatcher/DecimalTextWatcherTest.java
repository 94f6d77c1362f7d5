/*
 * Checks that TwoDecimalTextWatcher built with 4 trims text with no dot in an EditText to its
 * first four digits, so "123456" becomes "1234".
 */
package com.ixbemex.textwatcher;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DecimalTextWatcherTest {

    @Test
    public void capsTheDigitsTypedBeforeTheDot() {
        EditText edit = new EditText(RuntimeEnvironment.getApplication());
        edit.addTextChangedListener(new TwoDecimalTextWatcher(4));
        edit.setText("123456");
        assertEquals("1234", edit.getText().toString());
    }
}
