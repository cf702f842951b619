/*
 * Robolectric tests of the main screen's bottom tabs and its back button, each run on a main
 * screen opened through TestSupport's openMainAs.
 */
package com.sytavio.wayg;

import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytavio.wayg.Main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainTest extends TestSupport {

    /**
     * The five arrays are parallel by tab index: nearby, map, new, profile; MINT holds the
     * highlighted icons and BLACK the plain ones.
     */
    private static final int[] TABS = {R.id.main_nearby, R.id.main_map, R.id.main_new, R.id.main_profile};
    private static final int[] IMAGES = {R.id.main_nearby_image, R.id.main_map_image, R.id.main_new_image, R.id.main_profile_image};
    private static final int[] LABELS = {R.id.main_nearby_text, R.id.main_map_text, R.id.main_new_text, R.id.main_profile_text};
    private static final int[] MINT = {R.drawable.event_icon_bottom_tab_nearest_mint, R.drawable.event_icon_bottom_tab_map_mint,
            R.drawable.event_icon_bottom_tab_new_mint, R.drawable.event_icon_bottom_tab_profile_mint};
    private static final int[] BLACK = {R.drawable.event_icon_bottom_tab_nearest, R.drawable.event_icon_bottom_tab_map_black,
            R.drawable.event_icon_bottom_tab_new_black, R.drawable.event_icon_bottom_tab_profile_black};

    @Test
    public void tabTapMovesPagerAndHighlightsOnlyThatTab() throws Exception {
        MainActivity main = openMainAs("alice").get();
        assertHighlighted(main, 0);
        // Visits the tabs out of order so each tap must move the highlight away from the last tab.
        for (int tab : new int[]{2, 1, 3, 0}) {
            main.findViewById(TABS[tab]).performClick();
            assertHighlighted(main, tab);
        }
    }

    /**
     * Checks the pager's page, then for all four tabs that only the given one shows its mint icon
     * and TextColor_3 label while the others show black ones.
     */
    private static void assertHighlighted(MainActivity main, int tab) {
        assertEquals(tab, ((ViewPager) main.findViewById(R.id.main_viewpager)).getCurrentItem());
        for (int i = 0; i < 4; i++) {
            ImageView image = main.findViewById(IMAGES[i]);
            // getCreatedFromResId tells which drawable resource the icon was loaded from.
            assertEquals("tab " + i, i == tab ? MINT[i] : BLACK[i], shadowOf(image.getDrawable()).getCreatedFromResId());
            int colour = main.getResources().getColor(i == tab ? R.color.TextColor_3 : R.color.Black);
            assertEquals("tab " + i, colour, ((TextView) main.findViewById(LABELS[i])).getCurrentTextColor());
        }
    }

    /**
     * A second back finishes only within two seconds of the last toasted one: at 3 s it just
     * toasts again, then 1.5 s later it closes with no new toast.
     */
    @Test
    public void secondBackWithinTwoSecondsCloses() throws Exception {
        MainActivity main = openMainAs("alice").get();
        int toasts = ShadowToast.shownToastCount();
        main.onBackPressed();
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertFalse(main.isFinishing());

        shadowOf(main.getMainLooper()).idleFor(Duration.ofSeconds(3));
        main.onBackPressed();
        assertEquals(toasts + 2, ShadowToast.shownToastCount());
        assertFalse(main.isFinishing());

        shadowOf(main.getMainLooper()).idleFor(Duration.ofMillis(1500));
        main.onBackPressed();
        assertTrue(main.isFinishing());
        assertEquals(toasts + 2, ShadowToast.shownToastCount());
    }
}
