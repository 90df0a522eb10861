/*
 * Plays one audio file through a MediaPlayer as a toggle. The first play call, or the first after
 * stop, loads the file, prepares it asynchronously and starts at startTime. Later calls alternate
 * between pause and resume. The flags needsPrepare and paused are shared by play, stop, the timer
 * tasks and the timeout handler, and stop resets both and releases the player. Each play call also
 * restarts a progress timer that either follows the whole track or plays only startTime to endTime
 * and ends that section itself. A failed load or a five-second timeout reports result 0 to the
 * completion listener, while a finished track or section reports 1.
 */
package com.js.family.platform.util;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;

import com.js.family.platform.callback.PlayStateListener;
import com.js.family.platform.callback.PlayCompletionListener;
import com.js.family.platform.net.Logger;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class AudioPlayer {

	private MediaPlayer player;

	private Context context;

	private ProgressBar progressBar;

	private PlayStateListener playbackListener;

	/**
	 * True from a pausing play call until the next resuming one; the timeout handler reads it so
	 * that a paused player is not taken for a missing file.
	 */
	public boolean paused = false;

	/**
	 * Stays true until a prepare has been started, and stop sets it back, so the next play call
	 * reloads the file instead of toggling; the progress tasks skip position reads while it is
	 * true.
	 */
	public boolean needsPrepare = true;

	private PlayCompletionListener completionListener = null;

	private View playView;

	/**
	 * Milliseconds: the track length from onPrepared in full-track mode, or endTime minus
	 * startTime in section mode; stop writes it to the bar so the bar shows full.
	 */
	private int duration;

	private int sectionId;

	private int itemId;

	public AudioPlayer(Context context, PlayCompletionListener listener,
			int sectionId, int itemId) {
		this.context = context;
		this.sectionId = sectionId;
		this.itemId = itemId;
		this.completionListener = listener;
		this.player = new MediaPlayer();
	}

	private void notifyStarted() {

		if (playbackListener != null) {
			playbackListener.onPlayStart();
		}
	}

	private void notifyPaused() {

		if (playbackListener != null) {
			playbackListener.onPlayStop();
		}
	}

	/**
	 * Needs playView and completionListener to be set, since both are used without null checks.
	 */
	private void handleMissingFile() {
		playView.setEnabled(true);
		stop();
		ToastUtils.showToast(context, "文件不存在或已删除！");
		completionListener.onPlayComplete(sectionId, itemId, 0);
	}

	/**
	 * After release the player cannot be reused, which is why needsPrepare is set here, so play
	 * builds a new MediaPlayer.
	 */
	public void stop() {

		if (player == null) {
			return;
		}
		if (progressTimer != null) {
			progressTimer.cancel();

		}

		if (progressTask != null) {
			progressTask.cancel();

		}

		if (timeoutTimer != null) {
			timeoutTimer.cancel();
		}

		if (timeoutTask != null) {
			timeoutTask.cancel();
		}

		needsPrepare = true;
		paused = false;
		try {
			// MediaPlayer throws IllegalStateException when stop is called in a state that cannot
			// stop, for example while still preparing, so the exception is caught and release
			// still runs.
			player.stop();
		} catch (IllegalStateException e) {

		}
		player.release();

		if (progressBar != null) {
			progressBar.setProgress(duration);
		}

	}

	public void setPlayView(View playView) {
		this.playView = playView;
	}

	private Timer progressTimer;

	private TimerTask progressTask;

	private Timer timeoutTimer;

	private TimerTask timeoutTask;

	public void setProgressBar(ProgressBar progressBar) {
		this.progressBar = progressBar;
	}

	public void setPlaybackListener(PlayStateListener listener) {
		this.playbackListener = listener;
	}

	// Sent by the timeout task: if playback has not started by then, the file is treated as missing
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			// Message 0 comes only from the timeout task; if the player is not paused and not
			// playing after five seconds, or if isPlaying throws, the file counts as missing.
			if (msg.what == 0) {
				if (!paused) {
					try {
						if (!player.isPlaying()) {
							Logger.logWithTag("Music", "Path is useless1");
							handleMissingFile();
						}
					} catch (IllegalStateException e) {
						Logger.logWithTag("Music", "Path is useless2");
						handleMissingFile();
					}
				}
			}
		}
	};

	/**
	 * period is the progress timer interval in milliseconds; withProgress true scales the bar to
	 * the whole track, false plays only startTime to endTime. playView and progressBar must be set
	 * before the first call.
	 */
	public void play(final String path, int period, final Boolean withProgress,
			final int startTime, final int endTime) {

		Logger.logWithTag("Music", "path:" + path + " startTime:" + startTime
				+ " endTime:" + endTime);
		if (player == null) {
			return;
		}

		if (needsPrepare) {

			try {
				// The view stays disabled until onPrepared or the error listener enables it again,
				// which blocks a second toggle during preparation.
				playView.setEnabled(false);
				// The old player is released before a new one is built; the new player gets the
				// data source, the prepared listener, asynchronous prepare and the error listener,
				// in that order.
				player.release();
				player = new MediaPlayer();
				player.setDataSource(path);
				player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

					@Override
					public void onPrepared(MediaPlayer mp) {
						if (withProgress) {
							duration = mp.getDuration();
							progressBar.setMax(duration);
						}

						mp.seekTo(startTime);

						mp.start();
						playView.setEnabled(true);
						notifyStarted();
					}
				});

				player.prepareAsync();
				player.setOnErrorListener(new MediaPlayer.OnErrorListener() {

					@Override
					public boolean onError(MediaPlayer mp, int what, int extra) {
						playView.setEnabled(true);
						stop();
						notifyPaused();
						// Returning false lets MediaPlayer go on to call the completion listener
						// that is set at the end of play.
						return false;
					}
				});
				// Cleared right after the prepare starts, so a further call while preparing takes
				// the pause branch.
				needsPrepare = false;
				timeoutTimer = new Timer();
				timeoutTask = new TimerTask() {

					@Override
					public void run() {
						handler.sendEmptyMessage(0);
					}
				};

				timeoutTimer.schedule(timeoutTask, 5 * 1000);

			} catch (IllegalStateException e) {
				// A failure from setDataSource or prepareAsync ends playback as a missing file
				// with result 0.
				Logger.logWithTag("Music", "IllegalStateException");
				handleMissingFile();
			} catch (IllegalArgumentException e) {
				Logger.logWithTag("Music", "IllegalArgumentException");
				handleMissingFile();
			} catch (IOException e) {
				Logger.logWithTag("Music", "IOException");
				handleMissingFile();
			}
		} else {
			if (paused) {
				player.start();
				paused = false;
				notifyStarted();
			} else {
				Logger.logWithTag("log", "@@@@@@@@@@@@@@pause1");

				try {
					Logger.logWithTag("log", "@@@@@@@@@@@@@@pause2");
					if (player.isPlaying()) {
						Logger.logWithTag("log", "@@@@@@@@@@@@@@pause3");
						player.pause();
						notifyPaused();
					}
				} catch (IllegalStateException e) {
					e.printStackTrace();
				}
				// Set even when the player was not playing yet, so the next call takes the resume
				// branch and calls start.
				paused = true;
			}
		}

		// One progress timer at a time: the one of the previous call stops with its tasks.
		if (progressTimer != null) {
			progressTimer.cancel();
		}
		// A new Timer is needed because a cancelled Timer cannot schedule again.
		progressTimer = new Timer();
		if (withProgress) {

			progressTask = new TimerTask() {

				@Override
				public void run() {
					try {

						if (!needsPrepare) {
							if (player.getCurrentPosition() == duration) {
								progressBar.setProgress(duration);
							} else {
								progressBar
										.setProgress(player.getCurrentPosition());
								Logger.logWithTag("Progress", "******"
										+ player.getCurrentPosition());

							}
						}
					} catch (Exception e) {
					}
				}
			};
			// Runs at once, then every period milliseconds, copying the current position into the
			// bar.
			progressTimer.schedule(progressTask, 0, period);
		} else {
			// Play only the section between startTime and endTime
			duration = endTime - startTime;
			// The bar covers only the section: with startTime 2000 and endTime 5000 the max is
			// 3000, and a position of 3500 shows as 1500.
			progressBar.setMax(duration);
			TimerTask sectionTask = new TimerTask() {

				@Override
				public void run() {
					try {

						// When the position reaches endTime, or needsPrepare is true, the task
						// cancels itself, stops the player and reports result 1.
						if ((!needsPrepare)
								&& player.getCurrentPosition() < endTime) {
							if (!needsPrepare) {
								if (player.getCurrentPosition() - startTime == duration) {
									progressBar.setProgress(duration);
								} else {
									progressBar.setProgress(player
											.getCurrentPosition() - startTime);
								}
							}
						} else {
							Logger.logWithTag("log", "****isOver");

							cancel();
							stop();
							completionListener.onPlayComplete(sectionId, itemId, 1);

						}

					} catch (Exception e) {
					}
					System.gc();
				}
			};

			progressTimer.schedule(sectionTask, 0, period);
		}

		// Runs when the track plays to its end; it stops, fills the bar and reports result 1.
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				Logger.logWithTag("log", "****setOnCompletionListener");
				stop();
				if (progressBar != null) {
					progressBar.setProgress(duration);
				}
				completionListener.onPlayComplete(sectionId, itemId, 1);
				
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
					}
				}, 300L);

			}
		});


	}

}
