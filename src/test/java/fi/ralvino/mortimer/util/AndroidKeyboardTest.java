/*
 * Checks under Robolectric that the launcher activity is MainActivity and that AndroidKeyboard,
 * one shared instance, opens a KBDialog built on that game activity. The test types into the
 * dialog's field and presses done, then back. It expects the text limit and the done and cancel
 * flags to follow, and close to reset them all and empty the text.
 */
package fi.ralvino.mortimer.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.NorvoMex.DiamondBIG2.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AndroidKeyboardTest {

    @Test
    public void unityScriptTypesIntoKeyboardOverMainActivity() {
        Context app = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage resolves the manifest's launcher entry, so this proves
        // MainActivity is what the device starts.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        MainActivity game = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        AndroidKeyboard keyboard = AndroidKeyboard.instance();
        assertSame(keyboard, AndroidKeyboard.instance());

        keyboard.setMaxText("5");
        keyboard.open();
        assertTrue(keyboard.isVisible());
        KBDialog dialog = (KBDialog) ShadowDialog.getLatestDialog();
        // The dialog's context wraps the game activity, so unwrapping one level must give the very
        // activity built above.
        assertSame(game, ((ContextWrapper) dialog.getContext()).getBaseContext());
        // The EditText is expected as the first child of the dialog's content frame.
        EditText field = (EditText) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        field.setText("abcdefgh");
        // With a limit of 5, the eight typed characters come back as the first five.
        assertEquals("abcde", keyboard.getText());

        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertTrue(keyboard.isDone());
        field.onKeyPreIme(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(keyboard.isCanceled());

        keyboard.close();
        assertFalse(keyboard.isVisible());
        assertFalse(keyboard.isDone());
        assertFalse(keyboard.isCanceled());
        assertEquals("", keyboard.getText());
    }

    @Test(expected = NumberFormatException.class)
    public void setMaxTextRejectsText() {
        // setMaxText parses its argument as a number, so text that is not digits throws.
        AndroidKeyboard.instance().setMaxText("five");
    }
}
