package ixdeza.connect4.extern.ui.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;
import android.webkit.WebView;

import ixdeza.connect4.extern.ui.android.R;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class MenuAndLayoutsTest {
    /**
     * Map.of gives no fixed iteration order, so neither test may depend on which activity opens
     * first.
     */
    private static final Map<Class<? extends Activity>, Integer> VIEW_OF_EACH_LAYOUT = Map.of(
            LaunchActivity.class, R.id.play_game,
            PlayActivity.class, R.id.connect4_view,
            SettingsActivity.class, R.id.orienting_layout,
            ColorPickerActivity.class, R.id.human_color_picker,
            ContactActivity.class, R.id.feedback_send,
            HtmlViewerActivity.class, R.id.web_view);

    /**
     * Idling the main looper after setup lets posted startup work run before the view lookup.
     */
    private static Activity open(Class<? extends Activity> activityClass) {
        Activity activity = Robolectric.buildActivity(activityClass).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    @Test
    public void eachActivityOpensWithItsLayout() {
        VIEW_OF_EACH_LAYOUT.forEach((activityClass, viewId) -> assertNotNull(open(activityClass).findViewById(viewId)));
    }

    /** Picks the menu item and returns the intent it started. */
    private static Intent pick(Activity activity, int itemId) {
        assertTrue(shadowOf(activity).clickMenuItem(itemId));
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void helpAndCopyrightShowTheirPagesFromEachMenu() {
        for (Class<? extends Activity> activityClass : VIEW_OF_EACH_LAYOUT.keySet()) {
            if (activityClass == ContactActivity.class || activityClass == HtmlViewerActivity.class) {
                continue;
            }
            Activity activity = open(activityClass);
            // Each pair holds a menu item id and the string with the page that item must show.
            for (int[] page : new int[][] {{R.id.view_help_action, R.string.help_html}, {R.id.view_copyright_action, R.string.copyright_html}}) {
                Intent intent = pick(activity, page[0]);
                assertEquals(HtmlViewerActivity.class.getName(), intent.getComponent().getClassName());

                HtmlViewerActivity viewer = Robolectric.buildActivity(HtmlViewerActivity.class, intent).setup().get();
                // Handed over in base64, so the page arrives exactly as written, '#' and '%' included.
                ShadowWebView.LoadData loaded = shadowOf((WebView) viewer.findViewById(R.id.web_view)).getLastLoadData();
                assertEquals("base64", loaded.encoding);
                String html = new String(Base64.decode(loaded.data, Base64.DEFAULT), StandardCharsets.UTF_8);
                // The decoded page must equal the html template with the page string filled in, so
                // the viewer adds nothing else to it.
                assertEquals(String.format(viewer.getString(R.string.html_template), viewer.getString(page[1])), html);
            }
            // The contact item is checked only by the component it starts.
            assertEquals(ContactActivity.class.getName(), pick(activity, R.id.contact_action).getComponent().getClassName());
        }
    }
}
