/*
 * Covers posting a topic: picking phone pictures, confirming them in the gallery, typing text and
 * releasing, then checking the server's topic, its files and the circle tab. phonePictures puts
 * both files and media store rows on the phone for the picker to list. The helper editor builds
 * CreateTopicActivity straight from an intent holding one picture, so the failure test skips the
 * picker. Loss of network is simulated by setting the ConnectivityManager shadow's active network
 * info to null and later putting the saved value back.
 */
package com.solsaro.app.parent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ag.media.MediaGalleryActivity;
import com.ag.media.MediaGridActivity;
import com.ag.server.kg.model.VideoInfo;
import com.ag.ui.tab3.CreateTopicActivity;
import com.ag.ui.tab3.FoundActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

import server.School.TopicRec;
import unnamed.FriendsCircleFragment;

/** Job 32: posting a topic with pictures. */
public class CirclePostTest extends CircleTestCase {

	@Test
	public void postTwoPicturesFromTheFoundCircleThenTheCircleTabShowsIt() throws Exception {
		// Seeds two pictures, so the picker below has them to show.
		phonePictures(2);
		openTab(R.id.tab_3).getView().findViewById(R.id.found_friend).performClick();
		FoundActivity found = next(main.get(), FoundActivity.class);
		Fragment circle = found.getSupportFragmentManager().findFragmentById(R.id.settings_container);
		circle.getView().findViewById(R.id.image_right).performClick();

		MediaGridActivity picker = next(found, MediaGridActivity.class);
		GridView grid = find(picker.getWindow().getDecorView(), GridView.class);
		// Two grid items are picked, so the confirm label must end in "(2/9)".
		grid.performItemClick(null, 1, 1);
		grid.performItemClick(null, 2, 2);
		picker.findViewById(R.id.btn_right).performClick();
		MediaGalleryActivity gallery = next(picker, MediaGalleryActivity.class);
		TextView confirm = (TextView) gallery.findViewById(R.id.tv_send);
		assertEquals(app.getString(R.string.z_btn_confirm) + "(2/9)", confirm.getText().toString());
		confirm.performClick();
		CreateTopicActivity editor = next(gallery, CreateTopicActivity.class);
		((EditText) editor.findViewById(R.id.ed_topic)).setText("Our trip");
		editor.findViewById(R.id.tv_release).performClick();
		// Release is done once the editor starts its next screen; that intent is handed to main
		// further down.
		waitFor(() -> shadowOf(editor).peekNextStartedActivity() != null);
		assertEquals(app.getString(R.string.z_toast_release_success), ShadowToast.getTextOfLatestToast());
		AlertDialog retry = ShadowAlertDialog.getLatestAlertDialog();
		// Passes when a retry dialog was never made, or was made but is not showing.
		assertTrue("no retry offered", retry == null || !retry.isShowing());
		// Exactly one topic with this text: a double post fails here.
		assertEquals(1, server.school.topics.stream().filter(t -> "Our trip".equals(t.content)).count());
		TopicRec posted = topic("Our trip");
		assertEquals(2, posted.pictureList.size());
		// Each picture key of the topic must name a file the server stored.
		for (String key : posted.pictureList) {
			assertTrue(server.school.files.containsKey(key));
		}

		// Feeds the editor's started intent to main as a new intent; idling lets main select tab 5
		// and show the circle, with the new topic first.
		main.newIntent(shadowOf(editor).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.get().findViewById(R.id.tab_5).isSelected());
		Fragment shown = main.get().getSupportFragmentManager().findFragmentById(R.id.home_container);
		assertTrue(shown instanceof FriendsCircleFragment && shown.isVisible());
		ListView list = topicList(shown);
		assertEquals("Our trip", topics(list).getTopic(0).getContent());
	}

	@Test
	public void editorStartedWithoutPicturesOffersOnlyAdd() throws Exception {
		// With no mediaData extra, the grid has one cell; releasing only toasts, and clicking cell
		// 0 opens the picker.
		CreateTopicActivity editor = Robolectric.buildActivity(CreateTopicActivity.class).setup().get();
		GridView grid = (GridView) editor.findViewById(R.id.gridview_video);
		assertEquals(1, grid.getAdapter().getCount());
		editor.findViewById(R.id.tv_release).performClick();
		assertEquals("请添加图片！", ShadowToast.getTextOfLatestToast());
		grid.performItemClick(null, 0, 0);
		next(editor, MediaGridActivity.class);
	}

	/**
	 * Each call builds a new editor holding one VideoInfo for the picture's absolute path, with
	 * "Sports day" typed in.
	 */
	private CreateTopicActivity editor(File picture) {
		ArrayList<VideoInfo> media = new ArrayList<VideoInfo>();
		media.add(new VideoInfo(picture.getAbsolutePath()));
		Intent intent = new Intent(app, CreateTopicActivity.class).putExtra("mediaData", media);
		CreateTopicActivity editor = Robolectric.buildActivity(CreateTopicActivity.class, intent).setup().get();
		((EditText) editor.findViewById(R.id.ed_topic)).setText("Sports day");
		return editor;
	}

	@Test
	public void failedUploadOffersRetryAndAFailedPostSaysNoNetwork() throws Exception {
		File picture = phonePictures(1).get(0);
		// The editor is built directly and not through openTab, so the login is done here.
		login();
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Kept so the network can be restored before the retry.
		NetworkInfo network = connectivity.getActiveNetworkInfo();
		shadowOf(connectivity).setActiveNetworkInfo(null);
		editor(picture).findViewById(R.id.tv_release).performClick();
		String retry = app.getString(R.string.z_hint_upload_fail);
		// The wait ends on the dialog whose message is the upload failure text, not just on any
		// dialog.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& retry.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
		// The network comes back before the positive button is clicked, so the retried post can
		// reach the server.
		shadowOf(connectivity).setActiveNetworkInfo(network);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> topic("Sports day") != null);

		// The picture is up already, so posting it again goes straight to the topic, which fails.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		// A new editor with the same picture file.
		editor(picture).findViewById(R.id.tv_release).performClick();
		assertEquals(app.getString(R.string.z_toast_error_no_net), ShadowToast.getTextOfLatestToast());
	}
}
