/*
 * Covers the Square tab's music, audio and broadcast pages against the catalogue data. Each test
 * starts the app, clicks through the buttons, posters, rows and tags, and waits for expected
 * texts. It checks the parameters MusicServer recorded through Host.lastCall or Screens.collect.
 * Sub-screens open into the main content container through Screens.opened and are closed with
 * onBackPressed before the next button is used; openAndClose wraps that open, check and close
 * cycle for the four square buttons. The last test shows that a reopened screen first shows its
 * cached copy and refreshes from the server later.
 */
package com.daldatec.music.catalogue;

import static com.daldatec.music.Host.lastCall;
import static com.daldatec.music.catalogue.Screens.opened;
import static com.daldatec.music.catalogue.Screens.showing;
import static com.daldatec.music.catalogue.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.daldatec.music.AppStart;
import com.daldatec.music.Host;
import com.daldatec.music.MainActivity;
import com.daldatec.music.NewPhone;
import com.daldatec.music.R;
import com.daldatec.music.Ui;
import com.daldatec.music.common.ui.custom.CustomViewPagerItemLayout;
import com.daldatec.music.common.ui.pull2refresh.TFPullToRefreshListView;
import com.daldatec.music.fragment.ChannelFragment;
import com.daldatec.music.fragment.base.DaldatecFragment;
import com.daldatec.music.fragment.square.IV2TabAudioFargment;
import com.daldatec.music.fragment.square.IV2TabBroadcastFargment;
import com.daldatec.music.fragment.square.IV2TabMusicFargment;
import com.daldatec.music.fragment.square.fourbutton.SquareDoyenSongsFragment;
import com.daldatec.music.fragment.square.fourbutton.SquareNewSongsFragment;
import com.daldatec.music.fragment.square.fourbutton.SquareRankSongsFragment;
import com.daldatec.music.fragment.square.fourbutton.SquareSceneTypeFragment;
import com.daldatec.music.fragment.square.more.CategoryFragment;
import com.daldatec.music.fragment.square.more.SquareAudioListFragment;
import com.daldatec.music.fragment.square.more.SquareBroadCastListFragment;
import com.daldatec.music.fragment.square.more.SquareMoreAudioListFragment;
import com.daldatec.music.fragment.square.more.SquareMoreMusicListFragment;
import com.daldatec.music.player.model.PlayList;

import java.util.Arrays;
import java.util.Map;

import org.junit.Test;
import org.robolectric.annotation.Config;

import standin.server.MusicServer;

/** Job 5, the Square tab: its music, audio and broadcast pages and the lists they open (catalogue.json). */
@Config(qualifiers = "w400dp-h2400dp")
public class SquareTest extends NewPhone {

	private static final String ACCOUNT = "square@example.com";

	@Test
	public void musicPageShowsTheServersSquareAndItsButtonsOpenTheirLists() {
		MainActivity main = AppStart.run(ACCOUNT, "secret1");
		IV2TabMusicFargment music = Ui.find(main, IV2TabMusicFargment.class);
		// the server's button names replace the layout's, then one row per mood/scene/style tag
		showing(music, "Categories", "Lists", "New", "Ranks", "Happy", "Morning Mix", "Pop Picks", "Workout", "Rock Hour");
		// one poster (and one dot) per focus list; a poster opens its list
		assertEquals(3, ((ViewGroup) music.getView().findViewById(R.id.viewGroup)).getChildCount());
		ViewGroup posters = (ViewGroup) music.getView().findViewById(R.id.viewPager);
		// Posters are matched by the list name in their song table, and the loop stops at the
		// first match after clicking it.
		for (int i = 0; i < posters.getChildCount(); i++) {
			CustomViewPagerItemLayout poster = (CustomViewPagerItemLayout) posters.getChildAt(i);
			if ("Rock Hour".equals(poster.getSongTable().getListName())) {
				poster.performClick();
				break;
			}
		}
		ChannelFragment rock = opened(main, ChannelFragment.class);
		showing(rock, "Rock Hour", "4 songs", "Song Five", "Song Eight");
		// Closing the list returns to the music page, so rv_type can be clicked next.
		rock.onBackPressed();

		main.findViewById(R.id.rv_type).performClick();
		SquareSceneTypeFragment types = opened(main, SquareSceneTypeFragment.class);
		showing(types, "Mood", "Happy", "Sad", "Scene", "Workout", "Style", "Classical");
		Ui.tap(types.getView(), "Workout");
		SquareMoreMusicListFragment workout = opened(main, SquareMoreMusicListFragment.class);
		showing(workout, "Workout", "Rock Hour", "Workout Beats");
		assertFalse(texts(workout).contains("Morning Mix"));
		// The Workout tag's id 202 goes to Square/moreSongs as tag_id; only lists with that tag
		// show, so Morning Mix is absent.
		assertEquals("202", lastCall("Square/moreSongs").get("tag_id"));
		workout.onBackPressed();
		// Both screens are closed, innermost first, to return to the music page.
		types.onBackPressed();

		// Each call opens one square button's screen, waits for its texts and waits until the
		// screen is gone.
		openAndClose(main, R.id.rv_gedan, SquareDoyenSongsFragment.class, "Calm Evening", "Pop Picks", "Workout Beats");
		// new lists: one page per language
		openAndClose(main, R.id.rv_newmusic, SquareNewSongsFragment.class, "Morning Mix", "Calm Evening", "Pop Picks", "Quiet Classics");
		openAndClose(main, R.id.rv_sort, SquareRankSongsFragment.class, "Rock Hour", "Song Five", "Quiet Classics", "Song Nine");
	}

	@Test
	public void categoryMoreListLoadsPagesUntilTheServerHasNoMore() {
		MainActivity main = AppStart.run(ACCOUNT, "secret1");
		IV2TabMusicFargment music = Ui.find(main, IV2TabMusicFargment.class);
		showing(music, "Happy");
		// rl_sq_more in the Happy row opens that tag's full list.
		Ui.rowOf(music.getView(), "Happy", R.id.rl_sq_more).performClick();
		SquareMoreMusicListFragment happy = opened(main, SquareMoreMusicListFragment.class);
		showing(happy, "Happy", "Morning Mix", "Pop Picks");
		// The first request asks for page 1.
		assertEquals("1", lastCall("Square/moreSongs").get("page"));
		assertFalse(texts(happy).contains("No more items"));

		// scrolling to the end asks for page 2, which is empty: the list ends there, rows unchanged
		TFPullToRefreshListView list = (TFPullToRefreshListView) happy.getView().findViewById(R.id.lv_channel);
		list.onScrollStateChanged(list.getRefreshableView(), AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		showing(happy, "No more items");
		Map<String, String> second = lastCall("Square/moreSongs");
		assertEquals("101", second.get("tag_id"));
		// The second request keeps tag_id 101 and asks for page 2.
		assertEquals("2", second.get("page"));
		// Each list row carries a "By: " line, so a count of two shows the empty page added no
		// rows.
		assertEquals(2, texts(happy).stream().filter(t -> t.startsWith("By: ")).count());
	}

	@Test
	public void audioPageOpensAnAudioAlbumItsCategoryAndItsTagPages() {
		MainActivity main = AppStart.run(ACCOUNT, "secret1");
		// Switching to the audio page is needed before its fragment's texts show.
		main.findViewById(R.id.rl_sq_audio).performClick();
		IV2TabAudioFargment audio = Ui.find(main, IV2TabAudioFargment.class);
		showing(audio, "Stories", "Fairy Tales One", "Fables Two", "Learning", "Word Games", "Counting Songs");
		// the tag grid has one switch cell, however many rows it spans
		assertEquals(1, Host.texts(audio.getView().findViewById(R.id.custom_more)).stream().filter("More"::equals).count());

		Ui.tap(audio.getView(), "Fairy Tales One");
		ChannelFragment album = opened(main, ChannelFragment.class);
		showing(album, "Fairy Tales One", "3 songs", "Fairy Tales One Part One", "Fairy Tales One Part Three");
		// The tapped album's id 5001 is sent as albumid.
		assertEquals("5001", lastCall("Square/albumDetail").get("albumid"));
		album.onBackPressed();

		// The more button in Word Games' row opens its category, Learning, whose id 12 is sent as
		// categoryid; items of other categories such as Fables Two are absent.
		Ui.rowOf(audio.getView(), "Word Games", R.id.rl_sq_more).performClick();
		SquareMoreAudioListFragment learning = opened(main, SquareMoreAudioListFragment.class);
		showing(learning, "Learning", "Word Games", "Counting Songs");
		assertFalse(texts(learning).contains("Fables Two"));
		assertEquals("12", lastCall("Square/moreRecommentAudios").get("categoryid"));
		learning.onBackPressed();

		// a tag above the rows opens its group: an "All" page and one page per tag
		Ui.tap(audio.getView(), "Stories");
		SquareAudioListFragment stories = opened(main, SquareAudioListFragment.class);
		showing(stories, "All", "Fairy Tales", "Fables");
		Ui.tap(stories.getView(), "Fables");
		// The CategoryFragment with the user-visible hint set is the page shown after tapping
		// Fables; it must list Fables Two and not Fairy Tales One.
		Host.waitFor(() -> stories.getChildFragmentManager().getFragments().stream().anyMatch(f -> f instanceof CategoryFragment
				&& f.getUserVisibleHint() && texts(f).contains("Fables Two") && !texts(f).contains("Fairy Tales One")));
		// the album's play button plays it, pauses it and plays it again
		Fragment fables = stories.getChildFragmentManager().getFragments().stream()
				.filter(f -> f instanceof CategoryFragment && f.getUserVisibleHint()).findFirst().get();
		// The three clicks on the same button play, pause and play again; each click is followed
		// by a wait on main.isPlaying.
		Ui.rowOf(fables.getView(), "Fables Two", R.id.rl_play_btn).performClick();
		Host.waitFor(main::isPlaying);
		Ui.rowOf(fables.getView(), "Fables Two", R.id.rl_play_btn).performClick();
		Host.waitFor(() -> !main.isPlaying());
		Ui.rowOf(fables.getView(), "Fables Two", R.id.rl_play_btn).performClick();
		Host.waitFor(main::isPlaying);
	}

	@Test
	public void broadcastPagePlaysCollectsAndBrowsesRadiosByRegion() {
		MainActivity main = AppStart.run(ACCOUNT, "secret1");
		main.findViewById(R.id.rl_sq_broadcast).performClick();
		IV2TabBroadcastFargment radios = Ui.find(main, IV2TabBroadcastFargment.class);
		showing(radios, "Regions", "Topics", "North News Radio", "South Music Radio", "Playing: South Music Show One");
		// the list's top spacer is as tall as its dimension
		ListView list = ((TFPullToRefreshListView) radios.getView().findViewById(R.id.xListView_broadcast)).getRefreshableView();
		// The adapter's first view is built and measured with no limits, so its own height can be
		// compared with the dimension.
		View top = list.getAdapter().getView(0, null, list);
		top.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		assertEquals((int) main.getResources().getDimension(R.dimen.view_item_big_bottom_margin), top.getMeasuredHeight());

		// Collecting a radio sends its id 7004 with listsrc "2", type "1" and the signed-in user's
		// id.
		Map<String, String> collect = Screens.collect(Ui.rowOf(radios.getView(), "South Music Radio", R.id.rl_add), "Collected");
		assertEquals("7004", collect.get("listid"));
		assertEquals("2", collect.get("listsrc"));
		assertEquals("1", collect.get("type"));
		assertEquals(String.valueOf(main.getLoginUserId()), collect.get("uid"));

		Ui.tap(radios.getView(), "South Music Radio");
		Host.waitFor(() -> Screens.playing(main) != null);
		PlayList playing = Screens.playing(main);
		assertEquals(7004, playing.getListId());
		// Playing a radio gives a list under the radio's id whose first item is the show named on
		// the page.
		assertEquals("South Music Show One", playing.getPlayItems().get(0).mSongName);

		// Regions shows region names on the same page; tapping one opens that region's radio list.
		Ui.tap(radios.getView(), "Regions");
		showing(radios, "North", "South");
		Ui.tap(radios.getView(), "North");
		SquareBroadCastListFragment north = opened(main, SquareBroadCastListFragment.class);
		showing(north, "North", "North News Radio", "North Music Radio");
		// The region list holds only that region's radios.
		assertFalse(texts(north).contains("South News Radio"));
	}

	@Test
	public void aListScreenShowsItsCachedCopyBeforeTheServerAnswers() {
		MainActivity main = AppStart.run(ACCOUNT, "secret1");
		main.findViewById(R.id.rv_type).performClick();
		SquareSceneTypeFragment first = opened(main, SquareSceneTypeFragment.class);
		showing(first, "Mood", "Calm");
		first.onBackPressed();
		// Idling lets the back transaction and pending work finish, so the request count below
		// starts after the first screen's own request.
		Host.idle();

		// opened again, it shows the kept copy at once; the refresh comes 200 ms later
		int asked = MusicServer.records("Button/sceneClass").size();
		main.findViewById(R.id.rv_type).performClick();
		// One idle after the click shows the reopened screen before the refresh runs.
		Host.idle();
		// again != first shows a new fragment was created, so its texts come from the kept copy
		// and not from the earlier view.
		SquareSceneTypeFragment again = (SquareSceneTypeFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragmentcontent);
		assertTrue(again != first && texts(again).containsAll(Arrays.asList("Mood", "Calm")));
		// An unchanged count shows the texts appeared without a new request.
		assertEquals(asked, MusicServer.records("Button/sceneClass").size());
		// then it still refreshes from the server
		Host.waitFor(() -> MusicServer.records("Button/sceneClass").size() == asked + 1);
	}

	/** Opens a square button's screen, waits for the texts and goes back. */
	private static void openAndClose(MainActivity main, int button, Class<? extends DaldatecFragment> type, String... texts) {
		main.findViewById(button).performClick();
		DaldatecFragment screen = opened(main, type);
		showing(screen, texts);
		screen.onBackPressed();
		// Waits until the content container no longer holds that type, so the next button click
		// acts on the music page.
		Host.waitFor(() -> !type.isInstance(main.getSupportFragmentManager().findFragmentById(R.id.fragmentcontent)));
	}
}
