package com.solsaro.app.parent;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.ag.common.net.ZHttpRequest;
import com.ag.media.MediaGalleryActivity;
import com.ag.media.MediaGridActivity;
import com.ag.server.kg.model.MessageChat;
import com.ag.server.kg.model.VideoInfo;
import com.ag.ui.user.ActivityUser;
import com.ag.ui.widget.VoiceTalkButton;

import server.StandInServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.io.InputStream;
import java.net.URL;

import unnamed.CacheDirs;
import unnamed.ThirdJarApi;
import android.graphics.drawable.AnimationDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.VideoView;
import com.ag.media.VideoPlayerActivity;
import java.util.List;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Job 11: pictures from the picker and voice clips are uploaded and sent; a failed send is retried; received media plays. */
public class ChatMediaTest extends ChatTestCase {

	/** Picks a picture in the picker (its preview step) and sends it from the preview. */
	private void sendPictureFromPicker(ActivityUser room) throws Exception {
		room.findViewById(R.id.btn_mode_more).performClick();
		room.findViewById(R.id.btn_pic).performClick();
		IntentForResult toPicker = shadowOf(room).getNextStartedActivityForResult();
		// The picker and preview are built from the intents the room and picker asked to start,
		// since Robolectric does not start them.
		MediaGridActivity picker = Robolectric.buildActivity(MediaGridActivity.class, toPicker.intent).setup().get();
		File picture = new File(app.getCacheDir(), "photo.jpg");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		ArrayList<VideoInfo> picked = new ArrayList<VideoInfo>();
		picked.add(new VideoInfo(picture.getAbsolutePath()));
		MediaGalleryActivity.launch(picker, picked, 2);
		IntentForResult toPreview = shadowOf(picker).getNextStartedActivityForResult();
		MediaGalleryActivity preview = Robolectric.buildActivity(MediaGalleryActivity.class, toPreview.intent).setup().get();
		preview.findViewById(R.id.tv_send).performClick();
		// Results are handed back from the inside out: the preview's to the picker, then the
		// picker's to the room. The picker's result is read only after it has handled the
		// preview's.
		shadowOf(picker).receiveResult(toPreview.intent, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
		shadowOf(room).receiveResult(toPicker.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	/** Holds the talk button for two seconds while the microphone gives these bytes. */
	private void recordVoice(ActivityUser room, byte[] sound) throws Exception {
		room.findViewById(R.id.btn_mode_voice).performClick();
		VoiceTalkButton talk = (VoiceTalkButton) room.findViewById(R.id.btn_hold_to_talk);
		long t = SystemClock.uptimeMillis();
		talk.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		MediaRecorder recorder = ReflectionHelpers.getField(talk, "recorder");
		// The recorder already exists and is set up after ACTION_DOWN, so its bit rate can be
		// checked here.
		assertEquals(64000, shadowOf(recorder).getAudioEncodingBitRate());
		java.lang.reflect.Field f = VoiceTalkButton.class.getDeclaredField("outputFile");
		f.setAccessible(true);
		// The shadow recorder does not write the file, so the test puts the bytes there itself;
		// the upload then carries exactly these bytes.
		Files.write(((File) f.get(talk)).toPath(), sound);
		// The two-second pause sets the clip's length: the UP event at t + 2000 leads to
		// voice.length of 2, checked in pictureAndVoiceAreUploadedAndSent.
		SystemClock.sleep(2000);
		talk.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, 5, 5, 0));
	}

	private byte[] onServer(String key) {
		synchronized (server) {
			// Returns null for a key the server never received.
			return server.school.files.get(key);
		}
	}

	@Test
	public void pictureAndVoiceAreUploadedAndSent() throws Exception {
		ActivityUser room = openClassChat();
		sendPictureFromPicker(room);
		waitRunning(() -> lastOnServer() != null);
		MessageChat picture = lastOnServer();
		assertEquals(1, picture.contentType);
		// A picture message's content is the upload key under which the server stored the file.
		assertTrue(onServer(picture.content).length > 0);
		waitFor(() -> lastMessage(room).status == 0 && picture.content.equals(last(room)));

		byte[] sound = "voice bytes".getBytes();
		recordVoice(room, sound);
		waitRunning(() -> lastOnServer().contentType == 2);
		MessageChat voice = lastOnServer();
		assertEquals(2, voice.length);
		assertArrayEquals(sound, onServer(voice.content));
		waitFor(() -> lastMessage(room).status == 0);
		// Issue 4 item 7: the uploaded key comes back as the same bytes through the download address.
		String[] address = new String[1];
		// The callback fills the array on the main looper, which waitFor idles until the address
		// arrives.
		ThirdJarApi.getDownloadToken(room, voice.content, 2, result -> address[0] = result.data);
		waitFor(() -> address[0] != null);
		try (InputStream in = new URL(address[0]).openStream()) {
			assertArrayEquals(sound, in.readAllBytes());
		}
	}

	@Test
	public void failedSendIsMarkedAndRetrySendsIt() throws Exception {
		ActivityUser room = openClassChat();
		String serverUrl = ZHttpRequest.serverUrl;
		// Port 1 on localhost refuses connections, so both the upload and the send fail until the
		// address is restored.
		ZHttpRequest.serverUrl = "http://127.0.0.1:1";
		recordVoice(room, "first try".getBytes());
		waitRunning(() -> lastMessage(room).status == 2);
		ZHttpRequest.serverUrl = serverUrl;
		ListView list = (ListView) room.findViewById(R.id.listview);
		// The failed message is the last row, which is built fresh to reach its retry mark.
		View row = list.getAdapter().getView(list.getCount() - 1, null, list);
		row.findViewById(R.id.loading_fail).performClick();
		waitRunning(() -> lastOnServer() != null && lastMessage(room).status == 0);
		assertArrayEquals("first try".getBytes(), onServer(lastOnServer().content));
		// Now the upload goes through (its address is kept) and only the send fails.
		ZHttpRequest.serverUrl = "http://127.0.0.1:1";
		recordVoice(room, "second try".getBytes());
		waitRunning(() -> lastMessage(room).status == 2);
		ZHttpRequest.serverUrl = serverUrl;
		row = list.getAdapter().getView(list.getCount() - 1, null, list);
		row.findViewById(R.id.loading_fail).performClick();
		waitRunning(() -> lastMessage(room).status == 0);
		assertArrayEquals("second try".getBytes(), onServer(lastOnServer().content));
	}

	@Test
	public void voiceFromTheTeacherFailsToDownloadThenRetryShowsItReady() throws Exception {
		ActivityUser room = openClassChat();
		// The message names a file the server does not have yet, so the app's download fails and
		// the row gets status 4.
		server.memberSends(StandInServer.TEACHER_ID, 1, StandInServer.CLASS_ID, 0, "voice-teacher.amr", 2, 3);
		waitRunning(() -> count("message_chat", "content=? and status=4", "voice-teacher.amr") == 1);
		waitFor(() -> "voice-teacher.amr".equals(last(room)) && lastMessage(room).status == 4);
		// The file is stored only now, so the retry is what succeeds.
		server.putFile("voice-teacher.amr", "teacher voice".getBytes());
		ListView list = (ListView) room.findViewById(R.id.listview);
		View row = list.getAdapter().getView(list.getCount() - 1, null, list);
		row.findViewById(R.id.loading_fail).performClick();
		// The row shows the download at once, with no second retry offered.
		assertEquals(View.GONE, row.findViewById(R.id.loading_fail).getVisibility());
		assertEquals(View.VISIBLE, row.findViewById(R.id.loading_bar).getVisibility());
		waitRunning(() -> count("message_chat", "content=? and status=0", "voice-teacher.amr") == 1);
		waitFor(() -> lastMessage(room).status == 0);
	}

	@Test
	public void receivedVoicePlaysAndReceivedVideoOpensInThePlayer() throws Exception {
		List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		File voice = new File(CacheDirs.getMediaDir(app), "voice-in.amr");
		// Media info is registered for the exact path with a 3000 ms duration before playback,
		// since ShadowMediaPlayer rejects a data source it has no info for.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
		ActivityUser room = openClassChat();
		teacherSendsFile(room, "voice-in.amr", "teacher voice".getBytes(), 2);
		View row = lastRow(room);
		row.findViewById(R.id.contentLayout).performClick();
		// The player used for the click is the last one created, so it is taken from the end of
		// the list.
		ShadowMediaPlayer playing = players.get(players.size() - 1);
		assertEquals(DataSource.toDataSource(voice.getAbsolutePath()), playing.getDataSource());
		assertEquals(ShadowMediaPlayer.State.STARTED, playing.getState());
		assertTrue(((AnimationDrawable) ((ImageView) row.findViewById(R.id.imageRadio)).getDrawable()).isRunning());

		teacherSendsFile(room, "video-in.mp4", "teacher video".getBytes(), 3);
		lastRow(room).findViewById(R.id.contentLayout).performClick();
		VideoPlayerActivity player = next(room, VideoPlayerActivity.class);
		// The VideoView is the first child of the first child of the content view.
		VideoView video = (VideoView) ((ViewGroup) ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
		assertEquals(new File(CacheDirs.getMediaDir(app), "video-in.mp4").getAbsolutePath(), shadowOf(video).getVideoPath());
		assertArrayEquals("teacher video".getBytes(), Files.readAllBytes(new File(shadowOf(video).getVideoPath()).toPath()));
	}
}
