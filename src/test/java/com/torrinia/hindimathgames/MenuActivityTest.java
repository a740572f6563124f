/*
 * Tests the menu activity under Robolectric. Each test launches whatever activity the manifest
 * marks as launcher and expects it to be the menu, then clicks a button and reads the intent it
 * started. Two helpers are shared with the game test: installViewerOf registers a made-up app that
 * opens one link scheme, and viewed clicks a button and returns the link of the view intent it
 * started.
 */
package com.torrinia.hindimathgames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {

    MenuActivity menu;

    /** Starts the app as the host does: the manifest's launcher activity. */
    @Before
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher's class is looked up by name, so the cast to MenuActivity below fails if
        // the manifest's launcher is not the menu.
        Class<? extends Activity> type = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        menu = (MenuActivity) Robolectric.buildActivity(type, launcher).setup().get();
    }

    /** Tells the host that an app opens links of this scheme. */
    static void installViewerOf(String scheme) {
        Application app = RuntimeEnvironment.getApplication();
        // This component is made up; addActivityIfNotPresent registers it only once, while each
        // call adds one more filter to it.
        ComponentName viewer = new ComponentName("viewer." + scheme, "Viewer");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        // startActivity resolves intents with the default category, so a filter without that
        // category would match nothing.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(viewer);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(viewer, filter);
    }

    static String viewed(Activity activity, View button) {
        button.performClick();
        // This takes the next intent the activity started, which the click must have produced, and
        // asserts it is a view intent.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }

    @Test
    public void eachModeButtonStartsTheGameWithItsMethodAndClosesTheMenu() throws Exception {
        int[] buttons = {R.id.addition, R.id.subtraction, R.id.multiplication, R.id.division, R.id.mix,
                R.id.square, R.id.squareRoot};
        int[] methods = {R.string.method_addition, R.string.method_subtraction, R.string.method_multiplication,
                R.string.method_division, R.string.method_mix, R.string.method_square, R.string.method_square_root};
        for (int i = 0; i < buttons.length; i++) {
            // The menu finishes after each mode button, so a fresh menu is launched for every
            // button after the first.
            if (i > 0) {
                launch();
            }
            menu.findViewById(buttons[i]).performClick();
            Intent started = shadowOf(menu).getNextStartedActivity();
            assertEquals(GamePlayActivity.class.getName(), started.getComponent().getClassName());
            assertEquals(menu.getString(methods[i]), started.getStringExtra("method"));
            assertTrue(menu.isFinishing());
        }
    }

    @Test
    public void linkButtonsViewTheirPages() {
        assertEquals("https://www.math-portal.example", viewed(menu, menu.findViewById(R.id.mathAdmin)));
        assertEquals("https://www.developer.example", viewed(menu, menu.findViewById(R.id.torriNia)));
    }

    @Test
    public void freeAppsViewsTheStoreAppElseTheWebPage() {
        // With activity checking on, an intent no app handles fails to start, so the menu's
        // fallback from the market link to the web page is exercised.
        shadowOf(menu.getApplication()).checkActivities(true);
        View freeApps = menu.findViewById(R.id.freeApps);
        installViewerOf("https");
        assertEquals("https://play.google.com/store/apps/dev?id=0000000000000000000", viewed(menu, freeApps));
        installViewerOf("market");
        assertEquals("market://dev?id=0000000000000000000", viewed(menu, freeApps));
    }
}
