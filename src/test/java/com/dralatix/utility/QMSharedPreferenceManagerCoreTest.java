/*
 * Checks, under Robolectric, that QMSharedPreferenceManagerCore gives back each stored type for a
 * QMContext. The types are string, int, boolean and string set. It also checks that containsKey
 * and removeKey agree, and that the raw preferences file holds neither the plain key nor the plain
 * value. The last check looks up the stored key by running encryptText on the plain key, so it
 * relies on that encryption being deterministic.
 */
package com.dralatix.utility;

import android.content.Context;

import com.dralatix.core.QMContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class QMSharedPreferenceManagerCoreTest {

    @Test
    public void valuesComeBackAndAreStoredEncrypted() {
        Context context = RuntimeEnvironment.getApplication();
        QMSharedPreferenceManager prefs = new QMSharedPreferenceManagerCore(context);
        QMContext event = new QMContext("42");

        prefs.putStringSharedPreferences(event, "selectedLocale42", "en");
        prefs.putIntSharedPreferences(event, "count", 7);
        prefs.putBooleanSharedPreferences(event, "flag", true);
        prefs.putStringSetSharedPreferences(event, "set", new HashSet<String>(Arrays.asList("a", "b")));

        assertEquals("en", prefs.getStringSharedPreferences(event, "selectedLocale42", ""));
        assertEquals(7, prefs.getIntSharedPreferences(event, "count", 0));
        assertTrue(prefs.getBooleanSharedPreferences(event, "flag", false));
        // Set equality ignores order, so the store may return the members in any order.
        assertEquals(new HashSet<String>(Arrays.asList("a", "b")), prefs.getStringSetSharedPreferences(event, "set"));
        assertTrue(prefs.containsKey(event, "count"));
        prefs.removeKey(event, "count");
        assertFalse(prefs.containsKey(event, "count"));

        // enableEncryption is on: neither the key nor the string value is stored as given
        Map<String, ?> raw = context.getSharedPreferences(QMSharedPreferenceUtility.PREFS_NAME, Context.MODE_PRIVATE).getAll();
        assertFalse(raw.containsKey("selectedLocale42"));
        assertFalse(raw.containsValue("en"));
        // The value is read through the encrypted key and cast to String, and decryptText has to
        // undo encryptText for "en" to reappear.
        assertEquals("en", TextEncryptionUtility.decryptText((String) raw.get(TextEncryptionUtility.encryptText("selectedLocale42"))));
    }
}
