/*
 * Installs a base whose this-day entries are keyed by today's date and starts the tab screen with
 * AsyncTask work held on a paused executor. It then builds the this-day activity from the second
 * tab's intent and checks the date line and the three lists. Finally it clicks the event line,
 * inspects the intent that follows, and queries the engine with a key that has no entries.
 */
package com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012;

import android.app.Application;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The this-day tab as the tab screen starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class ThisDayTest {

    /**
     * Joins every child's text with a newline, so a check for "Test birth\n" needs a line ending
     * in that text; each child is cast to TextView.
     */
    private static String lines(ThisDayActivity day, int id) {
        LinearLayout list = (LinearLayout) day.findViewById(id);
        StringBuilder all = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            all.append(((TextView) list.getChildAt(i)).getText()).append('\n');
        }
        return all.toString();
    }

    @Test
    public void thisDayTabShowsTheDaysListsAndATapOpensTheArticle() {
        Application app = RuntimeEnvironment.getApplication();
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        // One instant feeds both the installed key and the expected date line, so the two agree
        // even if the clock moves on.
        long now = System.currentTimeMillis();
        TestBases.installWithThisDay(app, Utils.formatDate(app, now));
        MainTabActivity main = TestBases.start(background).get();

        ThisDayActivity day = Robolectric.buildActivity(ThisDayActivity.class,
                shadowOf((TabHost.TabSpec) Utils.tabSpecs.get(1)).getContentAsIntent()).setup().get();
        assertEquals(Utils.formatDateLong(app, now), ((TextView) day.findViewById(R.id.this_day_date)).getText().toString());
        assertTrue(lines(day, R.id.this_day_births).contains("Test birth\n"));
        assertTrue(lines(day, R.id.this_day_deaths).contains("Test death\n"));
        assertTrue(lines(day, R.id.this_day_events).contains("Test event\n"));

        LinearLayout events = (LinearLayout) day.findViewById(R.id.this_day_events);
        for (int i = 0; i < events.getChildCount(); i++) {
            if (((TextView) events.getChildAt(i)).getText().toString().equals("Test event")) {
                // If no line matches, nothing is clicked, the next started activity is null and
                // the asserts below fail.
                events.getChildAt(i).performClick();
            }
        }
        Intent article = shadowOf(day).getNextStartedActivity();
        assertEquals(TranslateActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("Atom", NavigationState.getPart(((WordItem) article.getSerializableExtra("item")).getText(), true));

        // a day without entries gives empty lists
        assertEquals(0, main.globalResource.getThisDayEngine().getLines("Feb 30", ManagerDictId.DayBaseType.BIRTH).length);
    }
}
