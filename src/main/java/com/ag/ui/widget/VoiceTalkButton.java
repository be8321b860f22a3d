/*
 * A hold-to-talk button that records microphone audio to an MPEG-4 file while pressed. Pressing
 * prepares and starts a MediaRecorder, plus a 200 ms timer that posts volume or countdown updates
 * to a popup through uiHandler. Releasing stops and releases the recorder and hands the file path
 * and duration to the completion listener. The file is discarded if the finger slid up past the
 * touch slop before release, or if the view is detached. Recordings under one second are also
 * deleted, with a warning. The recorder stops itself at 60 seconds.
 */
package com.ag.ui.widget;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.Button;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.AppResources;
import unnamed.DeviceUtils;
import unnamed.CacheDirs;
import unnamed.ToastUtil;
import unnamed.VoiceRecordPopup;

@SuppressLint("HandlerLeak")
public class VoiceTalkButton extends Button implements MediaRecorder.OnErrorListener, MediaRecorder.OnInfoListener {
    public interface OnCompletionListener {
        public void onCompletion(String filePath,long duration);
    }

    private File recordDir;
    private String filePrefix;

    /**
     * Distance the finger must move up from the press before a release counts as cancel.
     */
    private int touchSlop;
    private MotionEvent downEvent;
    private MediaRecorder recorder;
    private boolean recording = false;
    private OnCompletionListener completionListener;
    private VoiceRecordPopup voiceRecordPopup;
    private File outputFile;
    private long startTime;
    private long stopTime;

    /**
     * Counts 200 ms timer ticks since recording started; startTimer resets it.
     */
    private int elapsedTicks;

    private Timer amplitudeTimer;

    /**
     * Bound to the looper of the thread that creates the view, so updates sent from the Timer
     * thread reach the popup on that thread. what 0 carries a scaled amplitude in arg1 and the
     * tick count in arg2; what 1 closes the popup.
     */
    private final Handler uiHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    int ticks = msg.arg2;
                    // Each tick is 200 ms, so from tick 250 (50 s) the popup switches to a
                    // countdown, refreshed every fifth tick, that is once a second. Tick 260 gives
                    // (60000 - 52000) / 1000 = 8.
                    if(ticks * 200 >= 50 * 1000){
                        if ((ticks % 5) == 0) {
                            int countDown = (60 * 1000 - ticks * 200) / 1000;
                            voiceRecordPopup.showCountdown(countDown);
                        }
                    }else{
                        int amplitude = msg.arg1;
                        voiceRecordPopup.showVolume(amplitude);
                    }
                    break;
                case 1:
                    if (voiceRecordPopup.isShowing()) {
                        voiceRecordPopup.dismiss();
                    }
                default:
                    break;
            }
        }
    };

    public VoiceTalkButton(Context context) {
        super(context);
        initView();
    }

    public VoiceTalkButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public VoiceTalkButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView(){
        this.touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        setText(AppResources.StringRes.z_btn_chat_hold_to_talk);
        voiceRecordPopup = new VoiceRecordPopup(getContext());
    }

    /**
     * Builds the name from the prefix plus the current time in milliseconds. The folder defaults
     * to the CacheDirs record dir and the prefix to "voice". Low storage only raises a toast; the
     * name is returned anyway.
     */
    private String getFileName(){
        if (recordDir == null) {
            recordDir = CacheDirs.getRecordDir(getContext());
        }
        if(TextUtils.isEmpty(this.filePrefix)) {
            this.filePrefix = "voice";
        }
        String fileName = this.filePrefix + System.currentTimeMillis();
        if (CacheDirs.isStorageLow()) {
            String toast = getContext().getString(AppResources.StringRes.lack_available_spare, 10L);
            ToastUtil.showToastText(getContext(), toast);
        }
        return fileName;
    }

    /**
     * Sets up mono 44.1 kHz, 64 kbit/s audio in an MPEG-4 container, using AAC where the device
     * supports it. The setters follow MediaRecorder's required order (source, format, encoder)
     * before prepare. This only prepares; tryStartRecording calls start. A failure here is
     * reported through onError, the later start call then throws, and tryStartRecording catches
     * it.
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD_MR1)
    private void startRecording() {
        try {
             // getFileName runs first, since it sets recordDir when setStorage was never called.
             String fileName = getFileName();
             outputFile = new File(recordDir, fileName);
             recorder = new MediaRecorder();
             recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
             recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            if(DeviceUtils.isAacSupported()){
                recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            }else{
                recorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
            }
             recorder.setAudioChannels(1);
             recorder.setAudioSamplingRate(44100);
             recorder.setAudioEncodingBitRate(64000);
             recorder.setOutputFile(getOutputFile());
             // The recorder reports MAX_DURATION_REACHED at 60 s, and onInfo turns that into a
             // normal stop that keeps the file.
             recorder.setMaxDuration(60 * 1000);
             recorder.setOnInfoListener(this);
             recorder.setOnErrorListener(this);
             recorder.prepare();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            onError(recorder,MediaRecorder.MEDIA_RECORDER_ERROR_UNKNOWN, 0);
        } catch (IOException e) {
            e.printStackTrace();
            onError(recorder,MediaRecorder.MEDIA_RECORDER_ERROR_UNKNOWN, 0);
        }
    }

    private String getOutputFile()
    {
        return this.outputFile.getAbsolutePath();
    }

    /**
     * Sets the folder and prefix for later recordings, creating the folder if missing. An empty
     * prefix falls back to "voice" in getFileName.
     */
    public void setStorage(String dir, String prefix)
    {
        this.filePrefix = prefix;
        this.recordDir = new File(dir);
        if (!this.recordDir.exists())
            this.recordDir.mkdirs();
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        this.completionListener = listener;
    }

    private void startTimer() {
        // Allows only one timer at a time, and none without a prepared recorder.
        if (null == this.amplitudeTimer && null != recorder) {
            this.elapsedTicks = 0;
            this.amplitudeTimer = new Timer();
            // The first tick runs at once, then one every 200 ms.
            this.amplitudeTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    try {
                        if (recording) {
                            ++elapsedTicks;
                            Message message = uiHandler.obtainMessage();
                            message.what = 0;
                            // Scales getMaxAmplitude's 0 to 32767 range down to 0 to 6 for the
                            // popup: 16384 gives 3.
                            message.arg1 = recorder.getMaxAmplitude() * 6 / 32767;
                            message.arg2 = elapsedTicks;
                            uiHandler.sendMessage(message);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 0, 200);
            voiceRecordPopup.showAtCenter(this);
        }
    }

    /**
     * Acts only when startTimer ran, so a recording whose start failed is never reported to the
     * listener.
     */
    private void finishRecording(boolean deleteFile) {
        if (null != amplitudeTimer) {
            this.amplitudeTimer.cancel();
            this.amplitudeTimer.purge();
            this.amplitudeTimer = null;
            if (deleteFile) {
                if (outputFile != null && outputFile.exists() && outputFile.isFile()) {
                    outputFile.delete();
                }
                Message message = uiHandler.obtainMessage();
                message.what = 1;
                uiHandler.sendMessage(message);
            } else {
                // Duration comes from the elapsedRealtime stamps, not from the file. Under 1000 ms
                // the warning stays up for a second before the popup closes, and the file is
                // deleted.
                long delta = stopTime - startTime;
                if (delta / 1000L < 1) {
                    voiceRecordPopup.showShortWarning();
                    Message message = uiHandler.obtainMessage();
                    message.what = 1;
                    uiHandler.sendMessageDelayed(message, 1000);
                    if (outputFile != null && outputFile.exists() && outputFile.isFile()) {
                        outputFile.delete();
                    }
                } else {
                    Message message = uiHandler.obtainMessage();
                    message.what = 1;
                    uiHandler.sendMessage(message);
                    notifyCompletion(delta);
                }
            }
        }
    }

    /**
     * Reports only a file that exists and holds data. A missing or empty one goes through onError,
     * which shows a toast. With no listener, nothing is checked.
     */
    private void notifyCompletion(long length) {
        if(completionListener != null){
            File file = new File(getOutputFile());
            if(file.exists() && file.length() > 0){
                completionListener.onCompletion(getOutputFile(), length);
            }else{
                onError(recorder, MediaRecorder.MEDIA_RECORDER_ERROR_UNKNOWN, 0);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopRecording(true);
        releaseRecorder();
    }

    /**
     * Returns false only when a recording is already running, and true otherwise, even when
     * starting throws.
     */
    private boolean tryStartRecording() {
        boolean result = true;
        if (!recording) {
            try {
               startRecording();
               recorder.start();
               // recording is set only after start succeeds; the timer task and stopRecording both
               // check it.
               recording = true;
               startTime = SystemClock.elapsedRealtime();
               setText(AppResources.StringRes.z_btn_chat_loosen_to_end);
               startTimer();
            } catch (Exception e) {
                e.printStackTrace();
                recording = false;
            }
        } else
            result = false;
        return result;
    }

    /**
     * Stops the recorder, releases it, stamps stopTime and restores the label, all before
     * finishRecording reads the two times. A stop that throws, as MediaRecorder's does when too
     * little was recorded, still counts as stopped.
     */
    private boolean stopRecording(boolean deleteFile) {
        boolean result = false;
        if (recording && recorder != null) {
            try {
                recorder.stop();
                recording = false;
            } catch (Exception e) {
                recording = false;
            }
            try {
                releaseRecorder();
            } catch (Exception e) {

            }
            stopTime = SystemClock.elapsedRealtime();
            setText(AppResources.StringRes.z_btn_chat_hold_to_talk);
            finishRecording(deleteFile);
            result = true;
        }
        return result;
    }

    private void releaseRecorder() {
        if (null != this.recorder) {
            this.recorder.release();
            this.recorder = null;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A copy is kept because the framework recycles the event it passes in. Its y is
                // the reference for the slide-up cancel.
                downEvent = MotionEvent.obtain(event);
                voiceRecordPopup.showTip(AppResources.StringRes.z_tip_slide_up_cancel,AppResources.ColorRes.z_text_white);
                tryStartRecording();
                break;
            case MotionEvent.ACTION_MOVE:
                // Y grows downward, so press y minus current y above touchSlop means the finger
                // moved up.
                if(downEvent != null && (downEvent.getY() - event.getY() > touchSlop)) {
                    voiceRecordPopup.showTip(AppResources.StringRes.z_tip_loosen_cancel,AppResources.ColorRes.z_text_warning);
                }
                break;
            // A cancel is handled like a release.
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                boolean deleteFile = false;
                if (downEvent != null) {
                    if (downEvent.getY() - event.getY() > touchSlop) {
                        deleteFile = true;
                    }
                    downEvent.recycle();
                    downEvent = null;
                }
                stopRecording(deleteFile);
                break;
        }
        // super still gets every event, so the button's pressed state follows the finger.
        return super.onTouchEvent(event);
    }

    @Override
    public void onInfo(MediaRecorder mr, int what, int extra) {
        Log.d("VoiceTalkButton","onInfo  what " + what + "extra"+extra);
        if (MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED == what) {
            // After this stop, the later ACTION_UP finds recording false and stopRecording does
            // nothing.
            stopRecording(false);
        }
    }

    @Override
    public void onError(MediaRecorder mr, int what, int extra) {
        Log.d("VoiceTalkButton","onError  what " + what + " extra"+extra);
        if (extra != -1007) {
            ToastUtil.showToastRes(getContext(), AppResources.StringRes.z_toast_voice_record_error);
        }
    }
}
