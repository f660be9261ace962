/*
 * Drives KeyboardView inside a LinearLayout through its button clicks. It checks the text that
 * getInput returns and the data passed to the key listener.
 */
package meldalix.control.keyboard;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/** The code keyboard of the stock look-up: keys type at most six characters, back deletes. */
@RunWith(RobolectricTestRunner.class)
public class KeyboardViewTest {
    private final List<Object> events = new ArrayList<Object>();

    /**
     * Searches the view tree depth first for the first MyButton whose getLabel equals label, and
     * returns null if none matches.
     */
    private static MyButton key(View v, String label) {
        if (v instanceof MyButton && label.equals(((MyButton) v).getLabel())) return (MyButton) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                MyButton b = key(((ViewGroup) v).getChildAt(i), label);
                if (b != null) return b;
            }
        }
        return null;
    }

    private static MyButton keyWithId(View v, int id) {
        return (MyButton) v.findViewById(id);
    }

    @Test
    public void keysTypeACodeAndBackDeletes() {
        LinearLayout container = new LinearLayout(RuntimeEnvironment.getApplication());
        KeyboardView keyboard = new KeyboardView(RuntimeEnvironment.getApplication(), 480, 300, 10, 20, 18);
        keyboard.setContainer(container);
        keyboard.setKeyListener((what, data) -> events.add(data));
        keyboard.switchPanel(true);

        key(container, "600").performClick();
        key(container, "1").performClick();
        key(container, "8").performClick();
        // "60018" plus "000" would be eight characters, so the whole key is dropped rather than
        // cut to six, and the input stays "60018".
        key(container, "000").performClick();
        assertEquals("60018", keyboard.getInput());

        keyWithId(container, 3).performClick();
        assertEquals("6001", keyboard.getInput());
        // The listener records only its data argument, so the last entry is what the id-3 click
        // passed.
        assertEquals(999, events.get(events.size() - 1));

        keyWithId(container, 4).performClick();
        // After the id-4 click, a key labelled Z is found and appends its letter.
        key(container, "Z").performClick();
        assertEquals("6001Z", keyboard.getInput());
    }
}
