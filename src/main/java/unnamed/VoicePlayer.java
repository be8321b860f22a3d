/*
 * Plays one voice clip at a time from the media directory through a single shared MediaPlayer,
 * animating an ImageView while it plays. play on the clip that is already playing stops it, and
 * play on a different clip stops the old one first. Completion, errors and release all go through
 * stopPlaying or setState(0), which reset the icon and clear the per-clip fields.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.widget.ImageView;

import java.io.File;
import java.io.IOException;

public class VoicePlayer {

	private MediaRecorder recorder = null;
	private MediaPlayer player = null;

	private Context context;
	private String fileName;
	private File currentFile;
	private ImageView imageView;
	private AnimationDrawable animation;
	private long lastTime = 0;
	// 0 = sent by the user, anything else = from others
	private int speakerType;

	// 0 = idle, 2 = playing
	private static int state = 0;
	private static VoicePlayer instance;

	private VoicePlayer() {
	}

	/**
	 * Created on the first call; every later call returns the same instance.
	 */
	public static VoicePlayer getInstance() {
		if (instance == null) {
			instance = new VoicePlayer();
		}
		return instance;
	}

	/**
	 * Going idle resets the icon and clears the clip fields, so nothing from the last clip leaks
	 * into the next one.
	 */
	private void setState(int state) {
		if (state == 0) {
			stopAnimation();
			fileName = null;
			currentFile = null;
			imageView = null;
			animation = null;
		}
		VoicePlayer.state = state;
	}

	AudioManager.OnAudioFocusChangeListener focusListener = new AudioManager.OnAudioFocusChangeListener() {

		@Override
		public void onAudioFocusChange(int focusChange) {
		}
	};

	public void play(Context context, String fileName, ImageView imageView, int speakerType) {

		this.context = context;
		// fileName is set whenever state is 2, so the comparison decides whether to toggle off or
		// switch to another clip.
		if (state == 2) {
			if (this.fileName.equals(fileName)) {
				stopPlaying();
				return;
			} else {
				stopPlaying();
			}
		}

		this.speakerType = speakerType;
		this.imageView = imageView;
		this.fileName = fileName;

		// The animation starts before loading, and onPlayError stops it again if loading fails.
		startAnimation();

		// stopPlaying releases the player and sets it to null, so each play after a stop creates a
		// new MediaPlayer.
		if (player == null) {
			player = new MediaPlayer();
		}

		try {
			player.setDataSource(new File(CacheDirs.getMediaDir(this.context), this.fileName).getAbsolutePath());
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					stopPlaying();
				}
			});

			// prepare loads the file on the calling thread and blocks until it is ready.
			player.prepare();
			player.start();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			onPlayError();
			return;
		} catch (IOException e) {
			e.printStackTrace();
			onPlayError();
			return;
		} catch (Exception e) {
			e.printStackTrace();
			onPlayError();
			return;
		}

		// The state becomes playing only after start succeeded, so an error path leaves it idle.
		setState(2);
	}

	private void onPlayError() {
		ToastUtil.showToastRes(this.context, AppResources.StringRes.z_toast_voice_play_error);
		stopPlaying();
	}

	private void startAnimation() {
		if (imageView != null) {
			try {
				if (speakerType == 0) {
					imageView.setImageResource(AppResources.AnimRes.z_progress_voice_user);
				} else {
					imageView.setImageResource(AppResources.AnimRes.z_progress_voice_others);
				}
				animation = (AnimationDrawable) imageView.getDrawable();
				animation.start();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void stopAnimation() {
		try {
			if (animation != null) {
				animation.stop();
			}
			animation = null;
			if (imageView != null) {
				if (speakerType == 0) {
					imageView.setImageResource(AppResources.DrawableRes.ic_dialog_voice_3);
				} else {
					imageView.setImageResource(AppResources.DrawableRes.ic_dialog_voice2_3);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * If stop throws, for example when the player is in the wrong state, the player is still
	 * released and cleared in the catch.
	 */
	private void stopPlaying() {
		
		try {
			stopAnimation();
			setState(0);
			if (player != null) {
				player.stop();
				player.release();
				player = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (player != null) {
				player.release();
				player = null;
			}
		}
	}

	public void release() {
		if (recorder != null) {
			recorder.release();
			recorder = null;
		}

		if (player != null) {
			player.release();
			player = null;
		}

		// Clears the view, clip fields and state after the players are freed.
		setState(0);
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		release();
	}
}
