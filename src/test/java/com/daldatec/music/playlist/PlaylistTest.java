/*
 * Exercises the user's own playlists through the UI and checks each change on the server. It
 * covers creating lists, adding songs by search, reordering and deleting lists, editing title,
 * description, tags and cover, batch removal of songs, deleting from the published page, refused
 * input and a server error. start signs in and opens Home, setting main and home, which the
 * helpers read. createList, openList, editSheet and addBySearch each drive one screen and leave
 * the next one open for the caller. MusicServer.records counts are taken before an action and
 * compared after it, to show whether a request was sent. drag builds touch events so the drag-sort
 * list reorders as it would under a finger.
 */
package com.daldatec.music.playlist;

import static com.daldatec.music.Host.idle;
import static com.daldatec.music.Host.texts;
import static com.daldatec.music.Ui.confirm;
import static com.daldatec.music.Ui.find;
import static com.daldatec.music.Ui.row;
import static com.daldatec.music.Ui.tap;
import static com.daldatec.music.Ui.toastText;
import static com.daldatec.music.playlist.Screens.await;
import static com.daldatec.music.playlist.Screens.awaitGone;
import static com.daldatec.music.playlist.Screens.dialogOf;
import static com.daldatec.music.playlist.Screens.serverList;
import static com.daldatec.music.playlist.Screens.serverListNames;
import static com.daldatec.music.playlist.Screens.songNames;
import static com.daldatec.music.playlist.Screens.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.daldatec.music.AppStart;
import com.daldatec.music.Host;
import com.daldatec.music.MainActivity;
import com.daldatec.music.NewPhone;
import com.daldatec.music.PhoneMedia;
import com.daldatec.music.R;
import com.daldatec.music.Ui;
import com.daldatec.music.common.ui.draglist.DragSortListView;
import com.daldatec.music.common.ui.pull2refresh.TFPullToRefreshListView;
import com.daldatec.music.fragment.HomeFragment;
import com.daldatec.music.fragment.MineFragment;
import com.daldatec.music.fragment.dongting.EditMusicFragment;
import com.daldatec.music.fragment.dongting.UserPublishMusicListsFragment;
import com.daldatec.music.fragment.editsong.EditSongInfoFragment;
import com.daldatec.music.fragment.editsong.EditSongTitleFragment;
import com.daldatec.music.fragment.editsong.EditTagFragment;
import com.daldatec.music.fragment.dongting.CommonFragment;
import com.daldatec.music.fragment.dongting.EditSongFragment;
import com.daldatec.music.fragment.editsong.AddMusicFragment;
import com.daldatec.music.fragment.editsong.SearchMusicListFragment;
import com.daldatec.music.player.model.PlayList;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import standin.server.MusicServer;

/**
 * Job 11, the user's own lists: from the Home tab's "My lists" through the create dialog, the list
 * screen (CommonFragment) and its edit screens, to what the server keeps.
 */
public class PlaylistTest extends NewPhone {

	/**
	 * Credentials every test signs in with through start.
	 */
	private static final String ACCOUNT = "playlists@example.com";
	private static final String PASSWORD = "secret1";

	/**
	 * Both are set by start, which every test calls first; the helpers read them.
	 */
	private MainActivity main;
	private HomeFragment home;

	private void start() {
		main = AppStart.run(ACCOUNT, PASSWORD);
		main.findViewById(R.id.ll_tab1).performClick();
		home = await(main, HomeFragment.class);
	}

	private long uid() {
		return main.getLoginUserId();
	}

	/**
	 * Home's list of own lists, looked up from the current view on each call.
	 */
	private ListView homeList() {
		return (ListView) home.getView().findViewById(R.id.listView);
	}

	/** "Create" on the Home tab, a name in the dialog, OK. */
	private void createList(String name) {
		home.getView().findViewById(R.id.iv_create_channel).performClick();
		// The dialog is found by its tag; OK is its rightbtn.
		Dialog d = dialogOf(home, false, "dialog");
		((EditText) d.findViewById(R.id.new_list_name)).setText(name);
		d.findViewById(R.id.rightbtn).performClick();
		// Does not wait for the server; callers that need the new list wait for its Home row or
		// server entry themselves.
		idle(300);
	}

	/** Opens one of my lists from the Home tab. */
	private CommonFragment openList(String name) {
		tapRow(homeList(), name);
		return await(main, CommonFragment.class);
	}

	/** The list screen's "Edit" sheet, then one of its rows. */
	private void editSheet(CommonFragment list, int rowId) {
		// iv_edit opens a sheet, and rowId picks the entry: rl_edit_add, rl_edit_detail or
		// rl_edit_batch, as the tests use it.
		list.getView().findViewById(R.id.iv_edit).performClick();
		dialogOf(list, true, "dialog").findViewById(rowId).performClick();
		idle(300);
	}

	/** In "Add music": searches and taps the add button of the result rows with these names. */
	private void addBySearch(String keyword, String... songs) {
		// Expects the Add music search screen, opened through editSheet with rl_edit_add.
		SearchMusicListFragment search = await(main, SearchMusicListFragment.class);
		Ui.typeAndEnter((EditText) search.getView().findViewById(R.id.search_edit), keyword);
		ListView results = ((TFPullToRefreshListView) search.getView().findViewById(R.id.xListView)).getRefreshableView();
		// The keyword is entered once, so every name must appear in the same results; each is
		// waited for, then its row's rl_add is tapped.
		for (String song : songs) {
			Host.waitFor(() -> row(results, song) != null);
			row(results, song).findViewById(R.id.rl_add).performClick();
			idle(300);
		}
	}

	/**
	 * A new list from Home: a song found by search is added (a second time it is refused), the
	 * list shows it and plays it.
	 */
	@Test
	public void createListAddMusicBySearchAndPlayIt() {
		start();
		createList("Road Trip");

		Host.waitFor(() -> row(homeList(), "Road Trip") != null);
		// A fresh list shows "0 songs" on Home, and musiccount is 0 on the server.
		assertTrue(texts(row(homeList(), "Road Trip")).contains("0 songs"));
		JSONObject stored = serverList(uid(), "Road Trip");
		assertNotNull("the server keeps the new list", stored);
		assertEquals(0, stored.optInt("musiccount"));

		CommonFragment list = openList("Road Trip");
		editSheet(list, R.id.rl_edit_add);
		// nextCall is given this count to pick the first control call made after it.
		int before = MusicServer.records("Music/controlMusics").size();
		addBySearch("Song Nine", "Song Nineteen");
		assertTrue(texts(find(main, SearchMusicListFragment.class).getView()).contains("Singer One"));
		Ui.toastShows("Added");
		Map<String, String> added = Host.nextCall("Music/controlMusics", before);
		assertEquals("1", added.get("type"));
		// type 1 with musicid 1019 in musicinfo is the add sent for the chosen song.
		assertTrue(added.get("musicinfo").contains("\"musicid\":1019"));
		Host.waitFor(() -> songNames(serverList(uid(), "Road Trip")).contains("Song Nineteen"));
		// Calls counted after the first add; the repeat add must not raise this.
		int adds = MusicServer.records("Music/controlMusics").size();

		// Adding the same song again is refused in the app: the toast says it is already in the
		// list, no call is sent, and the server still holds one song.
		addBySearch("Song Nine", "Song Nineteen");
		idle(1000);
		assertEquals(main.getString(R.string.str_music_alreadyin_list), toastText(main));
		assertEquals(adds, MusicServer.records("Music/controlMusics").size());
		assertEquals(Arrays.asList("Song Nineteen"), songNames(serverList(uid(), "Road Trip")));

		AddMusicFragment add = find(main, AddMusicFragment.class);
		// save closes Add music; the list screen then shows the song and "1 songs", and Home's row
		// follows.
		add.getView().findViewById(R.id.save).performClick();
		awaitGone(main, AddMusicFragment.class);
		Host.waitFor(() -> texts(list.getView()).contains("Song Nineteen"));
		assertTrue(texts(list.getView()).contains("1 songs"));
		Host.waitFor(() -> texts(row(homeList(), "Road Trip")).contains("1 songs"));

		// Play hands the list to the media service for the active device. Its list id must equal
		// the one sent with the add, tying the played list to the one opened.
		list.getView().findViewById(R.id.channel_iv_play).performClick();
		Host.waitFor(() -> main.getMediaService().getPlayList(main.getActiveDevice()) != null);
		PlayList playing = main.getMediaService().getPlayList(main.getActiveDevice());
		assertEquals(added.get("listid"), String.valueOf(playing.getListId()));
		assertEquals(1, playing.getPlayItems().size());
		assertEquals("Song Nineteen", playing.getPlayItems().get(0).mSongName);
	}

	@Test
	public void reorderAndDeleteListsInHomeEdit() {
		start();
		List<String> names = Arrays.asList("List A", "List B", "List C");
		// Each list is waited for on Home before the next one is created.
		for (String name : names) {
			createList(name);
			Host.waitFor(() -> row(homeList(), name) != null);
		}
		home.getView().findViewById(R.id.iv_edit).performClick();
		EditSongFragment edit = await(main, EditSongFragment.class);
		DragSortListView rows = (DragSortListView) edit.getView().findViewById(R.id.list);
		Host.waitFor(() -> Screens.scrollTo(rows, "List A") != null);
		// Scrolls by List A's top so the three rows sit at the top with real positions for drag.
		rows.scrollListBy(row(rows, "List A").getTop());
		idle(300);

		// drag "List C" by its handle up onto "List A"
		drag(rows, row(rows, "List C"), row(rows, "List A"));
		// Only the three names are compared, so other rows do not disturb the check. Dropping C
		// onto A puts C first and moves A and B down.
		assertEquals(Arrays.asList("List C", "List A", "List B"), shown(rows, names));
		// Removals are counted before save, because a reorder must send none.
		int removals = MusicServer.records("News/removeCostomSonglist").size();
		edit.getView().findViewById(R.id.save).performClick();
		Host.waitFor(() -> serverListNames(uid(), names).equals(Arrays.asList("List C", "List A", "List B")));
		awaitGone(main, EditSongFragment.class);
		// Lets pending requests finish, so a late removal would still show in the count below.
		Host.finishRequests();
		assertEquals("a new order removes nothing", removals, MusicServer.records("News/removeCostomSonglist").size());

		home.getView().findViewById(R.id.iv_edit).performClick();
		edit = await(main, EditSongFragment.class);
		// A fresh edit screen, since the first one is gone; tapping a row selects it for
		// rl_delete.
		ListView again = (DragSortListView) edit.getView().findViewById(R.id.list);
		tapRow(again, "List B");
		edit.getView().findViewById(R.id.rl_delete).performClick();
		confirm();
		// The deleted list is gone on the server and from Home, while List A stays.
		Host.waitFor(() -> serverList(uid(), "List B") == null);
		awaitGone(main, EditSongFragment.class);
		assertNull(row(homeList(), "List B"));
		assertNotNull(row(homeList(), "List A"));
	}

	@Test
	public void editTitleInfoTagsAndCover() throws Exception {
		start();
		createList("Desk Tunes");
		CommonFragment list = openList("Desk Tunes");
		editSheet(list, R.id.rl_edit_detail);
		EditSongInfoFragment info = await(main, EditSongInfoFragment.class);

		info.getView().findViewById(R.id.rl_title).performClick();
		EditSongTitleFragment title = await(main, EditSongTitleFragment.class);
		((EditText) title.getView().findViewById(R.id.et_opinion)).setText("Study Tunes");
		title.getView().findViewById(R.id.save).performClick();
		// The rename is checked by finding the list under its new name; later lookups use Study
		// Tunes.
		Host.waitFor(() -> serverList(uid(), "Study Tunes") != null);

		info.getView().findViewById(R.id.rl_detail).performClick();
		title = await(main, EditSongTitleFragment.class);
		// The description editor shows "1000" in its number view before any text is typed.
		assertEquals("1000", ((TextView) title.getView().findViewById(R.id.number)).getText().toString());
		((EditText) title.getView().findViewById(R.id.et_opinion)).setText("Quiet songs to study by");
		title.getView().findViewById(R.id.save).performClick();
		Host.waitFor(() -> "Quiet songs to study by".equals(serverList(uid(), "Study Tunes").optString("desc")));

		info.getView().findViewById(R.id.rl_tag).performClick();
		EditTagFragment tags = await(main, EditTagFragment.class);
		Host.waitFor(() -> Ui.textView(tags.getView(), "Sleep") != null);
		tap(tags.getView(), "Calm");
		tap(tags.getView(), "Sleep");
		tags.getView().findViewById(R.id.save).performClick();
		// tagIds turns taglists into ids, compared in order with the two expected ones.
		Host.waitFor(() -> tagIds(serverList(uid(), "Study Tunes")).equals(Arrays.asList(102L, 203L)));

		// the cover: a photo from the gallery, then the crop screen; the phone's gallery and crop
		// apps do the host's part
		File photo = new File(main.getCacheDir(), "beach.jpg");
		// A real 64 by 64 JPEG is written and registered with the phone's media as picture 1. The
		// content URI returned below therefore points to it.
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		PhoneMedia.addPicture(1, photo.getPath());
		info.getView().findViewById(R.id.rl_image).performClick();
		// The cover dialog's rightbtn starts the gallery pick.
		dialogOf(info, true, "dialog").findViewById(R.id.rightbtn).performClick();
		idle(300);
		// Robolectric records activities started for a result. Answering the pick with the photo's
		// URI makes the app start the crop next.
		ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		ShadowActivity.IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		Intent cropped = new Intent();
		// The crop's answer carries a 350 by 350 bitmap in the data extra.
		cropped.putExtra("data", Bitmap.createBitmap(350, 350, Bitmap.Config.ARGB_8888));
		shadowOf(main).receiveResult(crop.intent, Activity.RESULT_OK, cropped);
		// The stored listimage gains a /files/cover- path, and the app's dialog must close.
		Host.waitFor(() -> serverList(uid(), "Study Tunes").optString("listimage").contains("/files/cover-"));
		Host.waitFor(() -> !Ui.latestDialog().isShowing());

		// Title, description and tags, joined as "Calm,Sleep", show on the list screen; Home's row
		// is renamed as well.
		Host.waitFor(() -> texts(list.getView()).containsAll(Arrays.asList("Study Tunes", "Quiet songs to study by", "Calm,Sleep")));
		Host.waitFor(() -> row(homeList(), "Study Tunes") != null);
		assertNull(row(homeList(), "Desk Tunes"));
	}

	@Test
	public void removeSongsInBatchEditDownToTheLast() {
		start();
		createList("Batch List");
		CommonFragment list = openList("Batch List");
		editSheet(list, R.id.rl_edit_add);
		addBySearch("Album One", "Song One", "Song Two");
		// Both songs must be on the server before Add music is closed.
		Host.waitFor(() -> songNames(serverList(uid(), "Batch List")).size() == 2);
		find(main, AddMusicFragment.class).getView().findViewById(R.id.save).performClick();
		awaitGone(main, AddMusicFragment.class);

		editSheet(list, R.id.rl_edit_batch);
		EditMusicFragment batch = await(main, EditMusicFragment.class);
		ListView rows = (ListView) batch.getView().findViewById(R.id.list);
		tapRow(rows, "Song One");
		batch.getView().findViewById(R.id.rl_delete).performClick();
		confirm();
		// Deleting one of two leaves Song Two on the server and removes Song One from both the
		// batch and list screens.
		Host.waitFor(() -> songNames(serverList(uid(), "Batch List")).equals(Arrays.asList("Song Two")));
		Host.waitFor(() -> row(rows, "Song One") == null);
		assertTrue(texts(list.getView()).contains("1 songs"));
		assertFalse(texts(list.getView()).contains("Song One"));

		// removing the last song empties the list and closes the batch screen
		tapRow(rows, "Song Two");
		batch.getView().findViewById(R.id.rl_delete).performClick();
		confirm();
		Host.waitFor(() -> songNames(serverList(uid(), "Batch List")).isEmpty());
		// After the last song the batch screen closes itself, and the list screen shows "0 songs".
		awaitGone(main, EditMusicFragment.class);
		assertTrue(texts(list.getView()).contains("0 songs"));
		assertFalse(texts(list.getView()).contains("Song Two"));
	}

	@Test
	public void publishedListsInMineAndDelete() {
		start();
		createList("Shared Picks");
		Host.waitFor(() -> row(homeList(), "Shared Picks") != null);
		// ll_tab5's rl_songlist opens the user's published lists.
		main.findViewById(R.id.ll_tab5).performClick();
		MineFragment mine = await(main, MineFragment.class);
		mine.getView().findViewById(R.id.rl_songlist).performClick();
		UserPublishMusicListsFragment published = await(main, UserPublishMusicListsFragment.class);
		ListView rows = (ListView) published.getView().findViewById(R.id.lv_channel);
		Host.waitFor(() -> Screens.scrollTo(rows, "Shared Picks") != null);

		// The row's own delete, confirmed, removes the list on the server and the row on this
		// page.
		row(rows, "Shared Picks").findViewById(R.id.rl_delete_btn).performClick();
		confirm();
		Host.waitFor(() -> serverList(uid(), "Shared Picks") == null);
		Host.waitFor(() -> row(rows, "Shared Picks") == null);
		published.onBackPressed();
		main.findViewById(R.id.ll_tab1).performClick();
		// Back on Home, the row must be gone too, once Home is visible again.
		Host.waitFor(() -> home.isVisible() && row(homeList(), "Shared Picks") == null);
	}

	@Test
	public void emptyNamesAreRefused() {
		start();
		// Create calls are counted, so the blank name can be shown to send none.
		int creates = MusicServer.records("SongList/addPlaylist").size();
		// Cleared first, so the toast read later comes from this attempt.
		Ui.clearToast(main);
		// A name of only spaces is treated as empty.
		createList("   ");
		idle(1000);
		assertEquals(main.getString(R.string.str_content_empty), toastText(main));
		assertEquals(creates, MusicServer.records("SongList/addPlaylist").size());

		createList("Named Once");
		CommonFragment list = openList("Named Once");
		editSheet(list, R.id.rl_edit_detail);
		EditSongInfoFragment info = await(main, EditSongInfoFragment.class);
		info.getView().findViewById(R.id.rl_title).performClick();
		EditSongTitleFragment title = await(main, EditSongTitleFragment.class);
		((EditText) title.getView().findViewById(R.id.et_opinion)).setText("");
		Ui.clearToast(main);
		title.getView().findViewById(R.id.save).performClick();
		idle(1000);
		assertEquals(main.getString(R.string.str_songname_not_null), toastText(main));
		assertTrue("the title screen stays open", title.isAdded());
		assertEquals(0, MusicServer.records("SongList/editPlaylist").stream()
				.filter(r -> "".equals(r.get("listname"))).count());
		assertNotNull(serverList(uid(), "Named Once"));
	}

	@Test
	public void serverErrorOnEditIsShown() {
		start();
		createList("Gone Elsewhere");
		Host.waitFor(() -> serverList(uid(), "Gone Elsewhere") != null);
		CommonFragment list = openList("Gone Elsewhere");
		// another phone of the same user deletes the list meanwhile
		Host.api("SongList/removePlaylist", "uid", String.valueOf(uid()), "listid",
				serverList(uid(), "Gone Elsewhere").optString("listid"));

		// The app still has the deleted list open, so the server's "unknown list" error must show
		// as a toast, and no list gets the new name.
		editSheet(list, R.id.rl_edit_detail);
		EditSongInfoFragment info = await(main, EditSongInfoFragment.class);
		info.getView().findViewById(R.id.rl_title).performClick();
		EditSongTitleFragment title = await(main, EditSongTitleFragment.class);
		((EditText) title.getView().findViewById(R.id.et_opinion)).setText("Renamed Late");
		title.getView().findViewById(R.id.save).performClick();
		Host.waitFor(() -> "unknown list".equals(toastText(main)));
		assertNull(serverList(uid(), "Renamed Late"));
	}

	private static List<Long> tagIds(JSONObject list) {
		List<Long> out = new java.util.ArrayList<Long>();
		// A list without taglists gives an empty result, so the comparison fails instead of
		// throwing.
		for (int i = 0; list.optJSONArray("taglists") != null && i < list.optJSONArray("taglists").length(); i++) {
			out.add(list.optJSONArray("taglists").optJSONObject(i).optLong("tag_id"));
		}
		return out;
	}

	/** The names among `only` in the order the list shows them. */
	private static List<String> shown(ListView list, List<String> only) {
		// Keeps the texts found in only, in order, including repeats; for example, A, x, C, B with
		// only A, B, C gives A, C, B.
		List<String> out = new java.util.ArrayList<String>();
		for (String t : texts(list)) {
			if (only.contains(t)) {
				out.add(t);
			}
		}
		return out;
	}

	/** Presses the drag handle of one row, moves the finger onto another row and lets go. */
	private static void drag(DragSortListView list, View from, View to) {
		View handle = from.findViewById(R.id.rl_right);
		// The finger starts at the centre of the row's rl_right handle: the row's left plus the
		// handle's left plus half its width.
		int x = from.getLeft() + handle.getLeft() + handle.getWidth() / 2;
		int y = from.getTop() + from.getHeight() / 2;
		// One pixel below the target's top, so the finger ends inside that row.
		int toY = to.getTop() + 1;
		// All events share down time t, with moves 20 ms apart. Move i is at y + (toY - y) * i /
		// 5, so y 250 and toY 51 give 211, 171, 131, 91 and 51, and UP lands where the last move
		// did.
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 5; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, y + (toY - y) * i / 5, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, toY, 0));
		// Gives the list time to apply the drop before the order is read.
		idle(300);
	}
}
