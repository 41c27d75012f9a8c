/*
 * Robolectric tests of the launcher's LoginActivity. The sign-in button shows and the screen is
 * saved as a PNG, an empty form gives a toast and starts nothing, and a filled form, through
 * TestSupport.signIn, opens MainActivity with that user as current.
 */
package com.automation.rahul.gill_sense;

import static com.automation.rahul.gill_sense.TestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /** The README's start command: the launcher's screen, saved as target/screens/launcher.png. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void launcherShowsSignIn() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(View.VISIBLE, login.findViewById(R.id.signin).getVisibility());
        View screen = login.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; NATIVE graphics mode makes draw give
        // real pixels instead of a blank image.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new android.graphics.Canvas(bitmap));
        // Creates the folder if absent; the result is ignored, so an existing folder does not stop
        // the test.
        new File("target/screens").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/screens/launcher.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void emptyUserNameShowsMessageAndStays() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // No name or password was typed, so the click meets the empty-field check.
        login.findViewById(R.id.signin).performClick();
        assertEquals("Enter user name and password", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void signInOpensTheUsersDashboard() {
        MainActivity main = signIn("alice", R.id.signin, MainActivity.class);
        assertEquals("alice", AppHelper.getCurrUser());
        // The new user's dashboard is expected to start with no cards.
        assertEquals(0, main.recyclerView.getAdapter().getItemCount());
    }
}
