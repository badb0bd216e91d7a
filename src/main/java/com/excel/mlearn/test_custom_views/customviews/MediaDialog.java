/*
 * Shows video and audio in dialogs that cannot be cancelled, each with play/pause and close
 * buttons. renderVideo builds a new VideoView dialog on each call. Audio goes through one
 * MediaPlayer and one SeekBar held in static fields, so only one audio dialog is tracked at a
 * time, and pausePlayer acts on whichever player is current. A static Handler runs UpdateSongTime,
 * which moves the SeekBar every 100 ms while audio plays. Each close button stops its playback,
 * runs the caller's listener and then cancels the dialog.
 */
package com.excel.mlearn.test_custom_views.customviews;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;
import android.widget.VideoView;

import com.excel.mlearn.R;

import java.io.FileInputStream;

public class MediaDialog {

    /**
     * The context must be an Activity, because it is cast to get a layout inflater. width and
     * height are pixel sizes for the video view. startListener is called on close without a null
     * check, so it must not be null.
     */
    public static void renderVideo(final Context context, String url, int height, int width, final View.OnClickListener startListener)
    {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        View view = ((Activity) context).getLayoutInflater().inflate(R.layout.video_dialog, null);
        view.setLayoutParams(new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        alertDialog.setView(view);
        alertDialog.setCancelable(false);
        final AlertDialog alert = alertDialog.create();

        final VideoView video = (VideoView) view.findViewById(R.id.videoView);

        // The cast assumes the VideoView's parent in video_dialog is a ConstraintLayout. Any other
        // parent throws ClassCastException.
        ConstraintLayout.LayoutParams videoLayourParams = (ConstraintLayout.LayoutParams) video.getLayoutParams();

        videoLayourParams.width = width;
        videoLayourParams.height = height;

        video.setLayoutParams(videoLayourParams);

        try
        {
            // Only spaces are percent-encoded before Uri.parse; all other characters are left as
            // they are.
            url = url.replaceAll( " ", "%20");
            video.setVideoURI(Uri.parse(url));
            // Playback starts before the dialog is shown. An exception here is printed and the
            // dialog still opens.
            video.start();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        final ImageView playPauseVideo = (ImageView) view.findViewById(R.id.videoPlayPause);
        video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                playPauseVideo.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_play));
            }
        });

        ImageView videoClose = (ImageView) view.findViewById(R.id.videoClose);
        videoClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (video != null)
                {
                    // suspend frees the VideoView's underlying player after the pause. The
                    // caller's listener then runs before the dialog is cancelled.
                    video.pause();
                    video.suspend();
                }
                startListener.onClick(view);
                alert.cancel();
            }
        });

        alert.show();

        playPauseVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (video != null)
                {
                    if (video.isPlaying())
                    {
                        video.pause();
                        playPauseVideo.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_play));
                    } else
                    {
                        video.start();
                        playPauseVideo.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_pause));
                    }
                }
            }
        });

    }

    /**
     * Shared by every renderAudio call, by UpdateSongTime and by pausePlayer. The close button
     * resets both fields to null.
     */
    static SeekBar mediaProgress;
    static MediaPlayer player;
    /**
     * new Handler() binds to the looper of the thread that first loads this class, so that thread
     * must have a looper.
     */
    private static Handler myHandler = new Handler();

    public static void renderAudio(final Context context, String url, final View.OnClickListener startListener)
    {
        // A second call while audio is playing does nothing, so the open dialog keeps the shared
        // player and SeekBar.
        if (player != null && player.isPlaying())
        {
            return;
        }
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);

        View view = ((Activity) context).getLayoutInflater().inflate(R.layout.audio_dialog, null);
        view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

        alertDialog.setView(view);
        alertDialog.setCancelable(false);
        final AlertDialog alert = alertDialog.create();
        Uri uri = Uri.parse(url.replaceAll(" ", "%20"));


        mediaProgress = (SeekBar) view.findViewById(R.id.mediaProgressBar);
        try
        {
            // MediaPlayer.create returns null when it cannot prepare the source. start then
            // throws, and control moves to the fallback.
            player = MediaPlayer.create(context, uri);
            player.start();
        } catch (Exception e)
        {
            e.printStackTrace();
            // Fall back to reading the audio as a local file.
            try
            {
                // Reads the URI's path as a local file and hands its descriptor to setDataSource
                // before closing the stream. This path only prepares the player and does not start
                // it, so the audio waits for the play button.
                FileInputStream fis = new FileInputStream(uri.getPath());
                player = new MediaPlayer();
                player.setDataSource(fis.getFD());
                fis.close();
                player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                player.prepare();
            } catch (Exception e1)
            {
                // Clearing player lets the null check below show the failure toast without opening
                // a dialog.
                player = null;
                e1.printStackTrace();
            }
        }

        if (player == null)
        {
            Toast.makeText(context, context.getResources().getString(R.string.failed_to_play_audio_text), Toast.LENGTH_SHORT).show();
            return;
        }

        try
        {
            // The SeekBar's range and position are both in milliseconds, so a 90-second clip gives
            // a max of 90000.
            mediaProgress.setMax(player.getDuration());
            mediaProgress.setProgress(player.getCurrentPosition());
        } catch (Exception e)
        {
            e.printStackTrace();
            Toast.makeText(context, context.getResources().getString(R.string.failed_to_play_audio_text), Toast.LENGTH_SHORT).show();
            return;
        }

        // UpdateSongTime reposts itself every 100 ms only while playing, so it stops once playback
        // pauses or ends; the play button posts it again.
        myHandler.postDelayed(UpdateSongTime, 100);

        final ImageView playPauseAudio = (ImageView) view.findViewById(R.id.audioPlayPause);



        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                playPauseAudio.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_play));
            }
        });

        ImageView audioClose = (ImageView) view.findViewById(R.id.audioClose);
        audioClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Releases and clears the shared player and SeekBar. UpdateSongTime then ends at
                // its next run, and pausePlayer does nothing until the next dialog.
                if (player != null)
                {
                    player.pause();
                    player.stop();
                    player.release();
                    player = null;
                    mediaProgress = null;
                }
                startListener.onClick(view);
                alert.cancel();
            }
        });

        alert.show();

        playPauseAudio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (player != null)
                {
                    if (!player.isPlaying())
                    {
                        playPauseAudio.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_pause));
                        player.start();
                        // Removing pending callbacks first keeps a single update chain. Without
                        // it, each resume would add another 100 ms loop.
                        myHandler.removeCallbacks(UpdateSongTime);
                        myHandler.postDelayed(UpdateSongTime, 100);
                    } else
                    {
                        playPauseAudio.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_play));
                        player.pause();
                    }
                }
            }
        });

    }

    /**
     * Ends without reposting once player is null, the audio is paused or finished, or the SeekBar
     * has been cleared.
     */
    private static Runnable UpdateSongTime = new Runnable() {
        public void run() {
            if (player != null)
            {
                if (player.isPlaying() && mediaProgress != null)
                {
                    mediaProgress.setProgress(player.getCurrentPosition());
                    myHandler.postDelayed(this, 100);
                }
            }
        }
    };



    /**
     * Pauses the shared player only when it is playing. UpdateSongTime then stops reposting at its
     * next run, and the play button can resume playback.
     */
    public static void pausePlayer()
    {
        if (player != null)
        {
            if (player.isPlaying())
                player.pause();
        }
    }


}
