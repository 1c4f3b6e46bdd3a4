/*
 * Shows that ToastHelper keeps only one toast on screen: the static ToastHelper.toast holds the
 * latest one, and showing a new toast cancels the previous one and replaces the field.
 */
package com.jalvatia.caitong.toast;

import static com.jalvatia.caitong.TestSupport.lastToast;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ToastHelperTest {
    @Test
    public void aNewToastReplacesTheOneStillShowing() {
        new ToastHelper(RuntimeEnvironment.getApplication(), "第一条").show();
        Toast first = ToastHelper.toast;
        new ToastHelper(RuntimeEnvironment.getApplication(), "第二条").show();
        assertTrue(shadowOf(first).isCancelled());
        assertNotSame(first, ToastHelper.toast);
        assertEquals("第二条", lastToast());
    }
}
