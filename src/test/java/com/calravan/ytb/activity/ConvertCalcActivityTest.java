/*
 * Opens the unit conversion screen with a "title" extra that picks the kind of conversion. Each
 * test then selects the from and to spinners by position, types a value and reads the result after
 * pressing calculate. The positions follow the unit order noted in each test, so reordering the
 * units breaks these indexes.
 */
package com.calravan.ytb.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.calravan.ytb.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ConvertCalcActivityTest {

    /** As UnitConvertActivity opens it: the row's title. */
    private static ConvertCalcActivity open(String title) {
        return Robolectric.buildActivity(ConvertCalcActivity.class, new Intent().putExtra("title", title)).setup().get();
    }

    private static String convert(ConvertCalcActivity a, int from, int to, String value) {
        ((Spinner) a.findViewById(R.id.btn_spinnerStartUnit_activity_convert_calc_layout)).setSelection(from);
        ((Spinner) a.findViewById(R.id.btn_spinnerEndUnit_activity_convert_calc_layout)).setSelection(to);
        ((EditText) a.findViewById(R.id.ed_convertValue_activity_convert_calc_layout)).setText(value);
        a.findViewById(R.id.tv_calcBtn_include_calc_bottom_item).performClick();
        return ((TextView) a.findViewById(R.id.tv_calcValue_include_calc_bottom_item)).getText().toString();
    }

    @Test
    public void weightConvertsBetweenItsUnits() {
        // Index 0 to 1 converts pound to gram: 2 lb gives 907.185. The result is shown to three
        // decimal places.
        ConvertCalcActivity a = open("体重换算");
        // pound, gram, ounce, kg
        assertEquals("907.185", convert(a, 0, 1, "2"));
        // Index 3 to 0 converts kilogram to pound: 10 kg gives 22.046.
        assertEquals("22.046", convert(a, 3, 0, "10"));
    }

    /**
     * Worked example: (212 − 32) × 5 / 9 = 100, printed as "100.0".
     */
    @Test
    public void temperatureConvertsFahrenheitToCelsius() {
        // ℉, ℃
        assertEquals("100.0", convert(open("温度换算"), 0, 1, "212"));
    }

    /**
     * Index 1 to 2 converts litre to microlitre: 3 × 1 000 000 gives 3000000. The result keeps its
     * decimal part, "3000000.0", rather than being printed as a whole number.
     */
    @Test
    public void largeResultsAreNotCutAtTheIntRange() {
        // ml, L, ul: 3 L is 3 000 000 ul
        assertEquals("3000000.0", convert(open("体积换算"), 1, 2, "3"));
    }

    @Test
    public void emptyValueIsRefused() {
        // An empty value leaves the result text empty, where the dose screens print "0.0", and a
        // toast names the missing field.
        assertEquals("", convert(open("长度换算"), 0, 1, ""));
        assertEquals("请输入 原值", ShadowToast.getTextOfLatestToast());
    }
}
