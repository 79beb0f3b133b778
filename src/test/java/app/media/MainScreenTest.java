/*
 * Exercises the main tool screen reached through the locale gate. Its tab bar is kept in step with
 * a pager that shows one fragment page at a time in either direction. It also covers a one-time
 * locale notice, a blocking notice with an exit prompt for other languages, the search field in
 * the options menu, and keyboard detection by the root layout. openTool is the shared route into
 * MainActivity and SearchTest reuses it. Dialog checks read ShadowDialog's latest dialog, so each
 * check must come right after the action that shows its dialog.
 */
package app.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicReference;

import solbeno.z3dovg7dfu5gr.ctywt0k50rs8v3nun7.LaunchGateActivity;
import solbeno.z3dovg7dfu5gr.ctywt0k50rs8v3nun7.MainActivity;

public class MainScreenTest extends AppTestCase {
	/**
	 * Goes through the gate under the Arabic qualifier rather than starting MainActivity directly,
	 * so the launch path is exercised too.
	 */
	static MainActivity openTool() {
		RuntimeEnvironment.setQualifiers("ar");
		launch(LaunchGateActivity.class, new Intent());
		return follow(MainActivity.class);
	}

	static TabBar tabs(MainActivity activity) {
		return (TabBar) activity.findViewById(R.id.tabBar);
	}

	/**
	 * A page counts as shown only when its root view is VISIBLE, so pages that are off screen must
	 * be hidden.
	 */
	static boolean showing(android.app.Fragment page) {
		return page.getView().getVisibility() == View.VISIBLE;
	}

	/**
	 * Clicks a button of the most recent AlertDialog, then idles so work posted to the main looper
	 * runs before the caller asserts.
	 */
	static void press(int button) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void tabsShowTheirPages() {
		MainActivity activity = openTool();
		TabBar tabs = tabs(activity);
		assertEquals("Search", ((TextView) tabs.getChildAt(0)).getText().toString());
		assertEquals("Downloads", ((TextView) tabs.getChildAt(1)).getText().toString());
		assertTrue(showing(activity.searchFragment) && !showing(activity.downloadList));
		tabs.getChildAt(1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(showing(activity.downloadList) && !showing(activity.searchFragment));
		assertTrue(tabs.getChildAt(1).isSelected() && !tabs.getChildAt(0).isSelected());
	}

	@Test
	public void pageChangeSelectsItsTabAndTheNotificationOpensDownloads() {
		RuntimeEnvironment.setQualifiers("ar");
		// Launching with "select_tab" set to "downloads" opens directly on the second page with
		// its tab selected.
		MainActivity activity = launch(MainActivity.class, new Intent().putExtra("select_tab", "downloads"));
		assertTrue(showing(activity.downloadList) && !showing(activity.searchFragment));
		assertTrue(tabs(activity).getChildAt(1).isSelected());
		((TabPager) activity.findViewById(R.id.pager)).setCurrentItem(0);
		// Idling lets the page-change callback run, which must move the tab selection back to tab
		// 0 so bar and pager agree both ways.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(showing(activity.searchFragment) && tabs(activity).getChildAt(0).isSelected());
		assertFalse(tabs(activity).getChildAt(1).isSelected());
	}

	@Test
	public void localeNoticeShowsOnce() {
		openTool();
		AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.notice_locale),
				shadowOf(notice).getMessage().toString());
		// Clearing the recorded dialog means a null after the second open proves the notice was
		// not shown again; whatever records that it was shown outlives the first activity.
		ShadowDialog.reset();
		openTool();
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void otherLanguagesAreBlockedAndBackAsksToLeave() {
		// Under English the tool shows a notice that cannot be cancelled; back then opens an exit
		// prompt where negative keeps the activity and positive finishes it.
		RuntimeEnvironment.setQualifiers("en");
		MainActivity activity = launch(MainActivity.class, new Intent());
		AlertDialog blocked = (AlertDialog) ShadowDialog.getLatestDialog();
		assertFalse(shadowOf(blocked).isCancelable());
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.notice_blocked), shadowOf(blocked).getMessage().toString());
		activity.onBackPressed();
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.notice_exit),
				shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
		press(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());
		// A fresh launch shows the blocked notice again, and its positive button alone finishes
		// the activity.
		activity = launch(MainActivity.class, new Intent());
		press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void searchBoxSubmitsToTheActivity() throws Exception {
		// Search results come from the service started here; "nature" is expected to yield two
		// results.
		startVideoService();
		MainActivity activity = openTool();
		// Switching to Downloads first shows that submitting a query brings the search page back
		// into view.
		tabs(activity).getChildAt(1).performClick();
		Menu menu = shadowOf(activity).getOptionsMenu();
		assertEquals("Settings", menu.findItem(R.id.action_settings).getTitle().toString());
		// The action view is the same SearchField the activity holds, so setQuery with submit set
		// runs the activity's submit path and shows the progress at once.
		SearchField field = (SearchField) menu.findItem(R.id.action_search).getActionView();
		assertSame(activity.searchView, field);
		field.setQuery("nature", true);
		assertEquals(View.VISIBLE, activity.searchFragment.searchProgress.getVisibility());
		assertTrue(showing(activity.searchFragment));
		waitFor(() -> activity.searchFragment.searchResults.getCount() == 2);
	}

	@Test
	public void layoutTellsItsListenersOfTheKeyboard() {
		MainActivity activity = openTool();
		ResizeLayout layout = (ResizeLayout) activity.findViewById(R.id.mainLayout);
		final AtomicReference<String> told = new AtomicReference<>("");
		layout.keyboardListeners.add(new ResizeLayout.KeyboardStateListener() {
			@Override
			public void onKeyboardShown() {
				told.set(told.get() + "shown ");
			}

			@Override
			public void onKeyboardHidden() {
				told.set(told.get() + "hidden ");
			}
		});
		// A 10 px drop is too small to count, halving the height reports shown, and restoring it
		// reports hidden, so exactly one of each event is recorded.
		int width = layout.getWidth(), height = layout.getHeight();
		layout.layout(0, 0, width, height - 10);
		layout.layout(0, 0, width, height / 2);
		layout.layout(0, 0, width, height);
		assertEquals("shown hidden ", told.get());
	}
}
