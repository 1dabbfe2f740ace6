/*
 * Runs a personal chat entirely on this device. sendMessage gives a message an id and a sender,
 * keeps it in an in-memory map and reports success. startTalk and stopTalk drive one MediaRecorder
 * into a temporary AMR file, and playMessage and stopPlay drive one MediaPlayer. Every outcome
 * reaches listeners through a post to the main looper, over a snapshot of the listener list. Only
 * the listener list and the message map are guarded by locks; the recorder and player fields are
 * not synchronized.
 */
package com.taldelor.api;

import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The personal chat (cover page): sends text, image and voice messages, records and plays voice.
 * There is no personal-chat server here, so a sent message is kept on this device and answered as
 * sent; listeners are called on the main thread.
 */
public class TaldelorAPI {
    /** Recordings shorter than this are reported as too short. */
    private static final long MIN_TALK_MILLIS = 1000;

    /**
     * Lazily created singleton; getInstance is synchronized, so two threads cannot create two
     * instances.
     */
    private static TaldelorAPI instance;

    /**
     * Every listener callback goes through this handler, so a callback always runs later from the
     * main queue, even when the caller is already on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<TaldelorDelegate> listeners = new ArrayList<TaldelorDelegate>();
    /**
     * Messages sent here, keyed by id, so playMessage can find the stored copy; a resend with the
     * same id replaces the entry.
     */
    private final Map<Long, TaldelorMessage> messages = new HashMap<Long, TaldelorMessage>();
    /**
     * Starts at 1, so an id of 0 always means "not assigned yet"; it is read and bumped only under
     * the messages lock.
     */
    private long nextId = 1;

    private MediaRecorder recorder;
    private File talkFile;
    /**
     * Wall-clock time at which recording started; stopTalk compares it with MIN_TALK_MILLIS.
     */
    private long talkStart;
    /**
     * Receiver and voice flag are kept from startTalk so that stopTalk can build the audio message
     * and report the flag.
     */
    private TaldelorChatTarget talkReceiver;
    private boolean talkVoiceReal;
    private MediaPlayer player;

    public static synchronized TaldelorAPI getInstance() {
        if (instance == null) {
            instance = new TaldelorAPI();
        }
        return instance;
    }

    /**
     * Null and duplicate delegates are ignored, so a delegate added twice is still called once per
     * event.
     */
    public void addListener(TaldelorDelegate delegate) {
        synchronized (listeners) {
            if (delegate != null && !listeners.contains(delegate)) {
                listeners.add(delegate);
            }
        }
    }

    public void removeListener(TaldelorDelegate delegate) {
        synchronized (listeners) {
            listeners.remove(delegate);
        }
    }

    /**
     * The copy is taken under the lock, so callbacks run without holding it, and a listener that
     * adds or removes listeners inside a callback does not disturb the loop.
     */
    private List<TaldelorDelegate> listeners() {
        synchronized (listeners) {
            return new ArrayList<TaldelorDelegate>(listeners);
        }
    }

    public void sendMessage(final TaldelorMessage message) {
        synchronized (messages) {
            // Only an unassigned message gets a new id; sending the same object again keeps its
            // id.
            if (message.getId() == 0) {
                message.setId(nextId++);
            }
            if (message.getSender() == null) { // sent as the user logged in to chat
                message.setSender(new TaldelorUser(com.hyphenate.chat.EMClient.getInstance().getCurrentUser()));
            }
            messages.put(message.getId(), message);
        }
        // Success code 0 is always reported; no path here reports a failed send.
        mainHandler.post(new Runnable() {
            public void run() {
                for (TaldelorDelegate d : listeners()) {
                    d.onSendMessage(0, message);
                }
            }
        });
    }

    /**
     * Media of a message is kept on this device, so it is ready at once.
     */
    public void downloadMediaInMessage(final TaldelorMessage message) {
        mainHandler.post(new Runnable() {
            public void run() {
                for (TaldelorDelegate d : listeners()) {
                    d.onDownloadMediaInMessage(0, message);
                }
            }
        });
    }

    /**
     * Starts recording a voice message to receiver, stopped by stopTalk or after maxMillis.
     */
    public void startTalk(TaldelorChatTarget receiver, WhineMode mode, boolean isVoiceReal, int maxMillis) {
        // Any recording still running is released first, without an onStopTalk for it.
        stopRecorder();
        talkReceiver = receiver;
        talkVoiceReal = isVoiceReal;
        try {
            talkFile = File.createTempFile("talk", ".amr");
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(talkFile.getAbsolutePath());
            recorder.setMaxDuration(maxMillis);
            // When the limit is reached, the recorder itself calls stopTalk, so listeners get
            // onStopTalk just as for a user stop.
            recorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
                public void onInfo(MediaRecorder mr, int what, int extra) {
                    if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
                        stopTalk();
                    }
                }
            });
            recorder.prepare();
            recorder.start();
            // Set only after start succeeds, so a failed start never leaves a start time behind.
            talkStart = System.currentTimeMillis();
        } catch (Exception e) {
            e.printStackTrace();
            // On any failure the half-built recorder is released and set to null, so a later
            // stopTalk reports code 1.
            stopRecorder();
        }
    }

    /**
     * Ends the recording and reports it by onStopTalk: code 0 with the voice message, or 1 with
     * none when nothing usable was recorded.
     */
    public void stopTalk() {
        // Elapsed time is measured before stopping. Example: start at 5000 ms and stop at 5800 ms
        // gives 800 < 1000, so code 1 with no message even though the file exists. With no
        // recorder at all, the result is also code 1.
        boolean recorded = recorder != null && System.currentTimeMillis() - talkStart >= MIN_TALK_MILLIS;
        // Runs even for a too-short recording, so the microphone is always released.
        boolean stopped = stopRecorder();
        // The audio message is only built and reported here; it is not stored or sent until the
        // caller passes it to sendMessage.
        final TaldelorMessage message = recorded && stopped
                ? TaldelorMessage.createAudioMessage(talkReceiver, talkFile.getAbsolutePath()) : null;
        // Copied to a final local, so the posted callback sees the flag as it was at stop time
        // even if startTalk runs again first.
        final boolean voiceReal = talkVoiceReal;
        mainHandler.post(new Runnable() {
            public void run() {
                for (TaldelorDelegate d : listeners()) {
                    d.onStopTalk(message != null ? 0 : 1, message, voiceReal);
                }
            }
        });
    }

    /**
     * Returns true only when stop() completed; release always runs, so the recorder is freed
     * either way.
     */
    private boolean stopRecorder() {
        boolean stopped = false;
        if (recorder != null) {
            try {
                recorder.stop();
                stopped = true;
            } catch (RuntimeException e) {
                // stopped before any sound was taken
            }
            recorder.release();
            recorder = null;
        }
        return stopped;
    }

    /**
     * Plays the voice of the message with this id (kept from when it was sent here).
     */
    public void playMessage(TaldelorMessage message) {
        // Ending the current playback first posts its onPlayStop(0) ahead of this message's
        // onPlayStart.
        stopPlay();
        TaldelorMessage stored;
        synchronized (messages) {
            // A message never sent here is not found, and the passed object itself is played.
            stored = messages.get(message.getId());
        }
        final TaldelorMessage playing = stored != null ? stored : message;
        // Code 1 covers both a message without a media path and a player that failed to prepare or
        // start.
        int code = 1;
        if (playing.getMediaPath() != null) {
            try {
                player = new MediaPlayer();
                player.setDataSource(playing.getMediaPath());
                player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    public void onCompletion(MediaPlayer mp) {
                        stopPlay();
                    }
                });
                // prepare is synchronous, so the calling thread waits until the file is ready.
                player.prepare();
                player.start();
                code = 0;
            } catch (Exception e) {
                e.printStackTrace();
                releasePlayer();
            }
        }
        final int result = code;
        // On failure, onPlayStart is followed at once by onPlayStop with the same code 1. On
        // success, onPlayStop(0) comes later from stopPlay, on completion or on an explicit stop.
        mainHandler.post(new Runnable() {
            public void run() {
                for (TaldelorDelegate d : listeners()) {
                    d.onPlayStart(result, playing);
                }
                if (result != 0) {
                    for (TaldelorDelegate d : listeners()) {
                        d.onPlayStop(result);
                    }
                }
            }
        });
    }

    /**
     * onPlayStop(0) is posted only when a player existed, so stopping while idle is silent.
     */
    public void stopPlay() {
        if (releasePlayer()) {
            mainHandler.post(new Runnable() {
                public void run() {
                    for (TaldelorDelegate d : listeners()) {
                        d.onPlayStop(0);
                    }
                }
            });
        }
    }

    /**
     * Returns whether a player was present. stop() can throw IllegalStateException on a player
     * that never started; catching it lets release still run.
     */
    private boolean releasePlayer() {
        if (player == null) {
            return false;
        }
        try {
            player.stop();
        } catch (IllegalStateException e) {
            // not started
        }
        player.release();
        player = null;
        return true;
    }
}
