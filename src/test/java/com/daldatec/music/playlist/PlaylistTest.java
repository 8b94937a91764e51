package com.daldatec.music.playlist;

import static com.daldatec.music.playlist.Screens.await;
import static com.daldatec.music.playlist.Screens.awaitGone;
import static com.daldatec.music.playlist.Screens.confirm;
import static com.daldatec.music.playlist.Screens.dialogOf;
import static com.daldatec.music.playlist.Screens.find;
import static com.daldatec.music.playlist.Screens.idle;
import static com.daldatec.music.playlist.Screens.row;
import static com.daldatec.music.playlist.Screens.serverList;
import static com.daldatec.music.playlist.Screens.serverListNames;
import static com.daldatec.music.playlist.Screens.songNames;
import static com.daldatec.music.playlist.Screens.tap;
import static com.daldatec.music.playlist.Screens.tapRow;
import static com.daldatec.music.playlist.Screens.texts;
import static com.daldatec.music.playlist.Screens.toast;
import static com.daldatec.music.playlist.Screens.typeAndEnter;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.daldatec.music.AppStart;
import com.daldatec.music.Host;
import com.daldatec.music.MainActivity;
import com.daldatec.music.R;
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

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import standin.server.MusicServer;

/**
 * Job 11, the user's own lists: from the Home tab's "My lists" through the create dialog, the list
 * screen (CommonFragment) and its edit screens, to what the server keeps.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaylistTest {

	private static final String ACCOUNT = "playlists@example.com";
	private static final String PASSWORD = "secret1";

	private MainActivity main;
	private HomeFragment home;

	private void start() {
		main = AppStart.run(ACCOUNT, PASSWORD);
		main.findViewById(R.id.ll_tab1).performClick();
		home = await(main, HomeFragment.class);
	}

	@After
	public void finish() {
		Screens.finishRequests();
	}

	private long uid() {
		return main.getLoginUserId();
	}

	private ListView homeList() {
		return (ListView) home.getView().findViewById(R.id.listView);
	}

	/** "Create" on the Home tab, a name in the dialog, OK. */
	private void createList(String name) {
		home.getView().findViewById(R.id.iv_create_channel).performClick();
		Dialog d = dialogOf(home, false, "dialog");
		((EditText) d.findViewById(R.id.new_list_name)).setText(name);
		d.findViewById(R.id.rightbtn).performClick();
		idle(300);
	}

	/** Opens one of my lists from the Home tab. */
	private CommonFragment openList(String name) {
		tapRow(homeList(), name);
		return await(main, CommonFragment.class);
	}

	/** The list screen's "Edit" sheet, then one of its rows. */
	private void editSheet(CommonFragment list, int rowId) {
		list.getView().findViewById(R.id.iv_edit).performClick();
		dialogOf(list, true, "dialog").findViewById(rowId).performClick();
		idle(300);
	}

	/** In "Add music": searches and taps the add button of the result rows with these names. */
	private void addBySearch(String keyword, String... songs) {
		SearchMusicListFragment search = await(main, SearchMusicListFragment.class);
		typeAndEnter((EditText) search.getView().findViewById(R.id.search_edit), keyword);
		ListView results = ((TFPullToRefreshListView) search.getView().findViewById(R.id.xListView)).getRefreshableView();
		for (String song : songs) {
			Host.waitFor(() -> row(results, song) != null);
			row(results, song).findViewById(R.id.rl_add).performClick();
			idle(300);
		}
	}

	@Test
	public void createListAndAddMusicBySearch() {
		start();
		createList("Road Trip");

		Host.waitFor(() -> row(homeList(), "Road Trip") != null);
		assertTrue(texts(row(homeList(), "Road Trip")).contains("0 songs"));
		JSONObject stored = serverList(uid(), "Road Trip");
		assertNotNull("the server keeps the new list", stored);
		assertEquals(0, stored.optInt("musiccount"));

		CommonFragment list = openList("Road Trip");
		editSheet(list, R.id.rl_edit_add);
		addBySearch("Song Five", "Song Five");
		Host.waitFor(() -> songNames(serverList(uid(), "Road Trip")).contains("Song Five"));

		AddMusicFragment add = find(main, AddMusicFragment.class);
		add.getView().findViewById(R.id.save).performClick();
		awaitGone(main, AddMusicFragment.class);
		Host.waitFor(() -> texts(list.getView()).contains("Song Five"));
		assertTrue(texts(list.getView()).contains("1 songs"));
		Host.waitFor(() -> texts(row(homeList(), "Road Trip")).contains("1 songs"));
	}

	@Test
	public void reorderAndDeleteListsInHomeEdit() {
		start();
		List<String> names = Arrays.asList("List A", "List B", "List C");
		for (String name : names) {
			createList(name);
			Host.waitFor(() -> row(homeList(), name) != null);
		}
		home.getView().findViewById(R.id.iv_edit).performClick();
		EditSongFragment edit = await(main, EditSongFragment.class);
		DragSortListView rows = (DragSortListView) edit.getView().findViewById(R.id.list);
		Host.waitFor(() -> Screens.scrollTo(rows, "List A") != null);
		rows.scrollListBy(row(rows, "List A").getTop());
		idle(300);

		// drag "List C" by its handle up onto "List A"
		drag(rows, row(rows, "List C"), row(rows, "List A"));
		assertEquals(Arrays.asList("List C", "List A", "List B"), shown(rows, names));
		int removals = MusicServer.records("News/removeCostomSonglist").size();
		edit.getView().findViewById(R.id.save).performClick();
		Host.waitFor(() -> serverListNames(uid(), names).equals(Arrays.asList("List C", "List A", "List B")));
		awaitGone(main, EditSongFragment.class);
		Screens.finishRequests();
		assertEquals("a new order removes nothing", removals, MusicServer.records("News/removeCostomSonglist").size());

		home.getView().findViewById(R.id.iv_edit).performClick();
		edit = await(main, EditSongFragment.class);
		ListView again = (DragSortListView) edit.getView().findViewById(R.id.list);
		tapRow(again, "List B");
		edit.getView().findViewById(R.id.rl_delete).performClick();
		confirm();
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
		Host.waitFor(() -> serverList(uid(), "Study Tunes") != null);

		info.getView().findViewById(R.id.rl_detail).performClick();
		title = await(main, EditSongTitleFragment.class);
		((EditText) title.getView().findViewById(R.id.et_opinion)).setText("Quiet songs to study by");
		title.getView().findViewById(R.id.save).performClick();
		Host.waitFor(() -> "Quiet songs to study by".equals(serverList(uid(), "Study Tunes").optString("desc")));

		info.getView().findViewById(R.id.rl_tag).performClick();
		EditTagFragment tags = await(main, EditTagFragment.class);
		Host.waitFor(() -> Screens.findText(tags.getView(), "Sleep") != null);
		tap(tags.getView(), "Calm");
		tap(tags.getView(), "Sleep");
		tags.getView().findViewById(R.id.save).performClick();
		Host.waitFor(() -> tagIds(serverList(uid(), "Study Tunes")).equals(Arrays.asList(102L, 203L)));

		// the cover: a photo from the gallery, then the crop screen; the phone's gallery and crop
		// apps do the host's part
		File photo = new File(main.getCacheDir(), "beach.jpg");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		Gallery.image = photo;
		Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
		info.getView().findViewById(R.id.rl_image).performClick();
		dialogOf(info, true, "dialog").findViewById(R.id.rightbtn).performClick();
		idle(300);
		ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		ShadowActivity.IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		Intent cropped = new Intent();
		cropped.putExtra("data", Bitmap.createBitmap(350, 350, Bitmap.Config.ARGB_8888));
		shadowOf(main).receiveResult(crop.intent, Activity.RESULT_OK, cropped);
		Host.waitFor(() -> serverList(uid(), "Study Tunes").optString("listimage").contains("/files/cover-"));
		Host.waitFor(() -> !Screens.latestDialog().isShowing());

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
		Host.waitFor(() -> songNames(serverList(uid(), "Batch List")).size() == 2);
		find(main, AddMusicFragment.class).getView().findViewById(R.id.save).performClick();
		awaitGone(main, AddMusicFragment.class);

		editSheet(list, R.id.rl_edit_batch);
		EditMusicFragment batch = await(main, EditMusicFragment.class);
		ListView rows = (ListView) batch.getView().findViewById(R.id.list);
		tapRow(rows, "Song One");
		batch.getView().findViewById(R.id.rl_delete).performClick();
		confirm();
		Host.waitFor(() -> songNames(serverList(uid(), "Batch List")).equals(Arrays.asList("Song Two")));
		Host.waitFor(() -> row(rows, "Song One") == null);
		assertTrue(texts(list.getView()).contains("1 songs"));
		assertFalse(texts(list.getView()).contains("Song One"));

		// removing the last song empties the list and closes the batch screen
		tapRow(rows, "Song Two");
		batch.getView().findViewById(R.id.rl_delete).performClick();
		confirm();
		Host.waitFor(() -> songNames(serverList(uid(), "Batch List")).isEmpty());
		awaitGone(main, EditMusicFragment.class);
		assertTrue(texts(list.getView()).contains("0 songs"));
		assertFalse(texts(list.getView()).contains("Song Two"));
	}

	@Test
	public void publishedListsInMineAndDelete() {
		start();
		createList("Shared Picks");
		Host.waitFor(() -> row(homeList(), "Shared Picks") != null);
		main.findViewById(R.id.ll_tab5).performClick();
		MineFragment mine = await(main, MineFragment.class);
		mine.getView().findViewById(R.id.rl_songlist).performClick();
		UserPublishMusicListsFragment published = await(main, UserPublishMusicListsFragment.class);
		ListView rows = (ListView) published.getView().findViewById(R.id.lv_channel);
		Host.waitFor(() -> Screens.scrollTo(rows, "Shared Picks") != null);

		row(rows, "Shared Picks").findViewById(R.id.rl_delete_btn).performClick();
		confirm();
		Host.waitFor(() -> serverList(uid(), "Shared Picks") == null);
		Host.waitFor(() -> row(rows, "Shared Picks") == null);
		published.onBackPressed();
		main.findViewById(R.id.ll_tab1).performClick();
		Host.waitFor(() -> home.isVisible() && row(homeList(), "Shared Picks") == null);
	}

	@Test
	public void emptyNamesAreRefused() {
		start();
		int creates = MusicServer.records("SongList/addPlaylist").size();
		Screens.clearToast(main);
		createList("   ");
		idle(1000);
		assertEquals(main.getString(R.string.str_content_empty), toast(main));
		assertEquals(creates, MusicServer.records("SongList/addPlaylist").size());

		createList("Named Once");
		CommonFragment list = openList("Named Once");
		editSheet(list, R.id.rl_edit_detail);
		EditSongInfoFragment info = await(main, EditSongInfoFragment.class);
		info.getView().findViewById(R.id.rl_title).performClick();
		EditSongTitleFragment title = await(main, EditSongTitleFragment.class);
		((EditText) title.getView().findViewById(R.id.et_opinion)).setText("");
		Screens.clearToast(main);
		title.getView().findViewById(R.id.save).performClick();
		idle(1000);
		assertEquals(main.getString(R.string.str_songname_not_null), toast(main));
		assertTrue("the title screen stays open", title.isAdded());
		assertEquals(0, MusicServer.records("SongList/editPlaylist").stream()
				.filter(r -> "".equals(r.get("listname"))).count());
		assertNotNull(serverList(uid(), "Named Once"));
	}

	@Test
	public void songAlreadyInListIsNotAddedTwice() {
		start();
		createList("Twice List");
		CommonFragment list = openList("Twice List");
		editSheet(list, R.id.rl_edit_add);
		addBySearch("Song Six", "Song Six");
		Host.waitFor(() -> songNames(serverList(uid(), "Twice List")).contains("Song Six"));
		int adds = MusicServer.records("Music/controlMusics").size();

		addBySearch("Song Six", "Song Six");
		idle(1000);
		assertEquals(main.getString(R.string.str_music_alreadyin_list), toast(main));
		assertEquals(adds, MusicServer.records("Music/controlMusics").size());
		assertEquals(Arrays.asList("Song Six"), songNames(serverList(uid(), "Twice List")));
	}

	@Test
	public void serverErrorOnEditIsShown() {
		start();
		createList("Gone Elsewhere");
		Host.waitFor(() -> serverList(uid(), "Gone Elsewhere") != null);
		CommonFragment list = openList("Gone Elsewhere");
		// another phone of the same user deletes the list meanwhile
		Screens.api("SongList/removePlaylist", "uid", String.valueOf(uid()), "listid",
				serverList(uid(), "Gone Elsewhere").optString("listid"));

		editSheet(list, R.id.rl_edit_detail);
		EditSongInfoFragment info = await(main, EditSongInfoFragment.class);
		info.getView().findViewById(R.id.rl_title).performClick();
		EditSongTitleFragment title = await(main, EditSongTitleFragment.class);
		((EditText) title.getView().findViewById(R.id.et_opinion)).setText("Renamed Late");
		title.getView().findViewById(R.id.save).performClick();
		Host.waitFor(() -> "unknown list".equals(toast(main)));
		assertNull(serverList(uid(), "Renamed Late"));
	}

	/** The phone's media store as the gallery leaves it: each picked image is one file. */
	public static class Gallery extends ContentProvider {
		static File image;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
			c.addRow(new Object[] {image.getPath()});
			return c;
		}

		@Override
		public String getType(Uri uri) {
			return "image/jpeg";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	private static List<Long> tagIds(JSONObject list) {
		List<Long> out = new java.util.ArrayList<Long>();
		for (int i = 0; list.optJSONArray("taglists") != null && i < list.optJSONArray("taglists").length(); i++) {
			out.add(list.optJSONArray("taglists").optJSONObject(i).optLong("tag_id"));
		}
		return out;
	}

	/** The names among `only` in the order the list shows them. */
	private static List<String> shown(ListView list, List<String> only) {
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
		int x = from.getLeft() + handle.getLeft() + handle.getWidth() / 2;
		int y = from.getTop() + from.getHeight() / 2;
		int toY = to.getTop() + 1;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 5; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, y + (toY - y) * i / 5, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, toY, 0));
		idle(300);
	}
}
