package com.ag.media;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.ag.server.kg.model.MessageChat;
import com.solsaro.app.parent.R;

import java.io.File;

import unnamed.CacheDirs;

/**
 * Plays the video of a chat message full screen: an own message holds the file path, a received one
 * the name of the downloaded file in the media folder. It closes when the video ends or
 * cannot be played.
 */
public class VideoPlayerActivity extends Activity implements MediaPlayer.OnCompletionListener,
		MediaPlayer.OnErrorListener {

	public static void launch(Context context, MessageChat message) {
		Intent intent = new Intent(context, VideoPlayerActivity.class);
		intent.putExtra("messageChat", message);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MessageChat message = (MessageChat) getIntent().getSerializableExtra("messageChat");
		// Relative content is a file name inside the media folder. An absolute path is used as it
		// is.
		File file = new File(message.content);
		if (!file.isAbsolute()) {
			file = new File(CacheDirs.getMediaDir(this), message.content);
		}
		setContentView(R.layout.activity_video_player);
		VideoView videoView = (VideoView) findViewById(R.id.video_view);
		videoView.setMediaController(new MediaController(this));
		videoView.setOnCompletionListener(this);
		videoView.setOnErrorListener(this);
		videoView.setVideoPath(file.getAbsolutePath());
		videoView.start();
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		finish();
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		finish();
		return true;
	}
}
