/*
 * Exercises the search screen, which opens from the main screen's search button. Typing in the box
 * sends Search/getSuggest. Tapping a suggestion or hot word, pressing Enter or clicking btn_action
 * runs a search, and each result tab shows its own kind. The checks read the screen's texts and
 * the parameters MusicServer recorded, through Host.lastCall or the full record list. Paging is
 * driven by calling the pull-to-refresh list's scroll callback with an idle state. The helpers
 * input, enter and page share the search box and tab lookups.
 */
package com.daldatec.music.catalogue;

import static com.daldatec.music.Host.lastCall;
import static com.daldatec.music.catalogue.Screens.opened;
import static com.daldatec.music.catalogue.Screens.showing;
import static com.daldatec.music.catalogue.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.daldatec.music.AppStart;
import com.daldatec.music.Host;
import com.daldatec.music.MainActivity;
import com.daldatec.music.NewPhone;
import com.daldatec.music.R;
import com.daldatec.music.Ui;
import com.daldatec.music.common.ui.pull2refresh.TFPullToRefreshListView;
import com.daldatec.music.fragment.search.SearchFragment;
import com.daldatec.music.fragment.search.SearchTab1Fragment;
import com.daldatec.music.fragment.search.SearchTab2Fragment;
import com.daldatec.music.fragment.search.SearchTab3Fragment;
import com.daldatec.music.fragment.search.SearchTab4Fragment;
import com.daldatec.music.fragment.search.SearchTab5Fragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import standin.server.MusicServer;

/** Job 6, search: hot words, suggestions and the five result pages. */
@Config(qualifiers = "w400dp-h2400dp")
public class SearchTest extends NewPhone {

	private static final String ACCOUNT = "search@example.com";

	@Test
	public void suggestionsAndHotWordsSearchAndAResultPlays() {
		MainActivity main = AppStart.run(ACCOUNT, "secret1");
		SearchFragment search = openSearch(main);
		showing(search, "Hot searches", "Song One", "Singer Two");
		// the grid in the list's header is as tall as all its rows: each of the server's eight words shows
		assertEquals(Arrays.asList("Song One", "Singer Two", "Morning Mix", "Fairy Tales", "Rock Hour", "Band Four", "Word Games", "News"),
				Host.texts(search.getView().findViewById(R.id.search_hotword)));
		SearchTab1Fragment songs = Ui.find(search.getChildFragmentManager(), SearchTab1Fragment.class);

		// setText fires the box's text watcher, which sends a suggest request with the typed text
		// as query.
		input(search).setText("Song T");
		showing(search, "Song Two", "Song Ten", "Song Twenty");
		assertEquals("Song T", lastCall("Search/getSuggest").get("query"));
		Ui.tap(search.getView(), "Song Ten");
		showing(songs, "Song Ten", "Singer Three-Album Three");
		assertEquals("Song Ten", lastCall("Search/searchSongs").get("key"));
		Ui.tap(songs.getView(), "Song Ten");
		Host.waitFor(() -> Screens.playing(main) != null);
		// Tapping one result plays a list holding only that song.
		assertEquals(Arrays.asList("Song Ten"), Screens.songNames(Screens.playing(main)));

		// Clearing the box brings back the hot words, so "Singer Two" can be tapped and its
		// results replace Song Ten's.
		input(search).setText("");
		Ui.tap(search.getView(), "Singer Two");
		showing(songs, "Song Five", "Song Eight");
		assertFalse(texts(songs).contains("Song Ten"));

		// an empty box shows the history, newest first
		input(search).setText("");
		showing(search, "Clear search history", "Song Ten");
		ListView history = (ListView) search.getView().findViewById(R.id.search_history_list);
		List<String> rows = new ArrayList<String>();
		// Starting at child 1 leaves out the first child; each later row contributes its first
		// text, and the last row is the clear entry.
		for (int i = 1; i < history.getChildCount(); i++) {
			rows.add(Host.texts(history.getChildAt(i)).get(0));
		}
		// Singer Two was searched last, so it comes before Song Ten.
		assertEquals(Arrays.asList("Singer Two", "Song Ten", "Clear search history"), rows);
	}

	@Test
	public void eachResultPageSearchesItsOwnKind() {
		MainActivity main = AppStart.run(ACCOUNT, "secret1");
		SearchFragment search = openSearch(main);
		input(search).setText("One");
		// btn_action runs the search for the typed text, as Enter does.
		search.getView().findViewById(R.id.btn_action).performClick();
		showing(Ui.find(search.getChildFragmentManager(), SearchTab1Fragment.class), "Song One", "Song Seventeen");

		// Each page call checks the tab's label, switches to the tab and waits for that page's
		// rows; the keyword "One" carries over to every page.
		page(search, R.id.tab2, "Lists", SearchTab2Fragment.class, "Morning Mix", "Rock Hour");
		page(search, R.id.tab3, "Sounds", SearchTab3Fragment.class, "Fairy Tales One Part One", "Word Games Part One");
		page(search, R.id.tab4, "Albums", SearchTab4Fragment.class, "Album One", "Album Five", "Fairy Tales One");
		assertEquals("One", lastCall("Search/searchAlbums").get("key"));

		// The channel page needs its own keyword, so News is searched before switching to it.
		input(search).setText("News");
		search.getView().findViewById(R.id.btn_action).performClick();
		page(search, R.id.tab5, "Channels", SearchTab5Fragment.class, "North News Radio", "South News Radio");
		assertEquals("News", lastCall("Search/searchChannels").get("key"));
	}

	@Test
	public void songResultsLoadByPagesAndEmptyOrFailedSearchesShow() {
		MainActivity main = AppStart.run(ACCOUNT, "secret1");
		SearchFragment search = openSearch(main);
		SearchTab1Fragment songs = Ui.find(search.getChildFragmentManager(), SearchTab1Fragment.class);
		enter(search, "Song");
		showing(songs, "Song One", "Song Ten");
		// The first page holds ten songs, so the eleventh is not shown yet.
		assertFalse(texts(songs).contains("Song Eleven"));

		// scrolling to the end loads the next ten, then an empty page ends the list
		TFPullToRefreshListView list = (TFPullToRefreshListView) songs.getView().findViewById(R.id.xListView);
		// Reporting an idle scroll state on the list starts the load of the next page.
		list.onScrollStateChanged(list.getRefreshableView(), AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		showing(songs, "Song One", "Song Eleven", "Song Twenty");
		assertFalse(texts(songs).contains("No more items"));
		list.onScrollStateChanged(list.getRefreshableView(), AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		showing(songs, "No more items");
		List<Map<String, String>> asked = MusicServer.records("Search/searchSongs");
		// last_data_id goes 0, 10, 20, advancing by the ten rows each page returned; the third
		// page came back empty and ended the list.
		assertEquals(Arrays.asList("0", "10", "20"), Arrays.asList(asked.get(asked.size() - 3).get("last_data_id"),
				asked.get(asked.size() - 2).get("last_data_id"), asked.get(asked.size() - 1).get("last_data_id")));

		// nothing found: the old rows go, no error
		enter(search, "Nothing Like This");
		Host.waitFor(() -> !texts(songs).contains("Song One"));
		assertTrue(texts(songs).contains("No more items"));
		// A null latest toast means no toast has been shown in this test so far, so the empty
		// result raised no message.
		assertNull(ShadowToast.getTextOfLatestToast());

		// the server refuses a blank keyword: its message shows and the old rows go
		enter(search, "Song Two");
		showing(songs, "Song Two");
		enter(search, "   ");
		// The blank keyword is still sent, and the server's error text shows as a toast.
		Host.waitFor(() -> "missing parameter key".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(texts(songs).contains("Song Two"));
	}

	private static SearchFragment openSearch(MainActivity main) {
		main.findViewById(R.id.rl_search).performClick();
		return opened(main, SearchFragment.class);
	}

	private static EditText input(Fragment f) {
		return (EditText) f.getView().findViewById(R.id.search_edit);
	}

	/** Types the words and presses the keyboard's Enter. */
	private static void enter(Fragment f, String words) {
		// typeAndEnter sends the keyboard's Enter, so this path does not use btn_action.
		Ui.typeAndEnter(input(f), words);
	}

	/** Opens a result page by its tab and waits for its rows. */
	private static void page(SearchFragment search, int tab, String label, Class<? extends Fragment> type, String... rows) {
		// The label check catches a tab id that points to the wrong page before it is clicked.
		TextView tabView = (TextView) search.getView().findViewById(tab);
		assertEquals(label, tabView.getText().toString());
		tabView.performClick();
		showing(Ui.find(search.getChildFragmentManager(), type), rows);
	}
}
