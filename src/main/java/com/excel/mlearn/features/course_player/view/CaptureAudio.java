/*
 * Records microphone audio into a given file path from a modal pop-up that has a single
 * record/stop button and a countdown text. showAudioPopUp must run before any recording, because
 * it creates the button, timer text and dialog that startRecording and stopRecording both use. A
 * tap on the button starts or stops recording depending on isRecording, and the recorder's info
 * callback also calls stopRecording. After a stop that kept audio, the file path is passed to
 * audioCaptureCompleteListenerObj. Callers in this package must set that field first, because no
 * code here assigns it.
 */
package com.excel.mlearn.features.course_player.view;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.CountDownTimer;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.excel.mlearn.R;
import com.excel.mlearn.core.Constants;
import com.excel.mlearn.features.utilities.Drawables;

import java.io.IOException;

public class CaptureAudio {

    String caputreContentPath;
    MediaRecorder recorder;
    boolean isRecording = false;
    /**
     * Used in two places: as the recorder's maximum duration, which MediaRecorder takes in
     * milliseconds, and as the length of the on-screen countdown.
     */
    int recordDuration;
    Context context;
    CountDownTimer timer;
    TextView timerTextView;
    Button audioRecordButton;
    AlertDialog audioCapturePopUp;

    audioCaptureCompleteListener audioCaptureCompleteListenerObj;

    /**
     * Only stores the path, context and length. No recorder, view or dialog exists until
     * showAudioPopUp and startRecording run.
     */
    public CaptureAudio(String captureAudioPath, Context context, int captureAudioLength) {
        caputreContentPath = captureAudioPath;
        this.context = context;
        recordDuration = captureAudioLength;
    }

    /**
     * Each call builds a new dialog and replaces the button, timer text and dialog references, so
     * later start and stop calls act on the most recent pop-up.
     */
    public void showAudioPopUp() {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.v2_audio_capture_pop_up, null);

        TextView popUpTitle = (TextView) view.findViewById(R.id.recordAudioTitle);
        popUpTitle.setText(context.getString(R.string.createAudioContent));

        audioRecordButton = (Button) view.findViewById(R.id.captureAudioButton);
        audioRecordButton.setText(context.getString(R.string.record));
        audioRecordButton.setOnClickListener(audioCaptureListener);
        audioRecordButton.setBackground(Drawables.getThemeSelector(context, R.attr.primary_color, R.attr.secondary_selected));

        timerTextView = (TextView) view.findViewById(R.id.timerText);

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setView(view);

        audioCapturePopUp = dialogBuilder.create();
        audioCapturePopUp.setCanceledOnTouchOutside(false);
        audioCapturePopUp.show();
    }

    /**
     * True from just before prepare() until a stop, or until a failed prepare or start resets it.
     */
    public boolean getAudioCaptureStatus() {
        return isRecording;
    }

    public void stopRecording() {
        // Only a running recorder is stopped and released. The rest resets the button, timer and
        // pop-up, and reports the path unless stop() found no audio to keep.
        boolean recorded = true;
        if (isRecording) {
            try {
                recorder.stop();
            } catch (RuntimeException e) {
                // stop() throws when no audio has arrived yet, as right after start().
                recorded = false;
            }
            recorder.release();
        }
        isRecording = false;
        audioRecordButton.setText(R.string.record);
        Constants.stopCountdownTimer(timerTextView, timer);
        audioCapturePopUp.dismiss();
        if (recorded) {
            audioCaptureCompleteListenerObj.audioCaptureComplete(caputreContentPath);
        }
    }

    /**
     * A null path is rejected with a message-less IOException before any recorder is created.
     * Otherwise the recorder is set up as microphone input, AAC audio in a 3GPP container, capped
     * at recordDuration.
     */
    public void startRecording() throws IOException {
        if (caputreContentPath == null) {
            throw new IOException();
        }
        isRecording = true;
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        recorder.setOnInfoListener(mediaInfoListener);
        recorder.setMaxDuration(recordDuration);
        recorder.setOutputFile(caputreContentPath);
        try {
            recorder.prepare();
            recorder.start();
        } catch (IOException | RuntimeException e) {
            // A recorder that cannot be prepared or started is released, so the next tap starts
            // afresh. The click handler sets the label back from isRecording.
            recorder.release();
            isRecording = false;
            throw e;
        }
        // The countdown starts only after start() succeeds. A failed start rethrows above this
        // line, so no timer is left running.
        timer = Constants.runCountDownTimer(timerTextView, recordDuration);
    }

    private View.OnClickListener audioCaptureListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                // The button label is switched before the call. An exception is logged, and the
                // label then follows isRecording again.
                if (!isRecording) {
                    audioRecordButton.setText(R.string.stop);
                    startRecording();
                } else {
                    audioRecordButton.setText(R.string.record);
                    stopRecording();
                }
            } catch (Exception e) {
                e.printStackTrace();
                audioRecordButton.setText(isRecording ? R.string.stop : R.string.record);
            }

        }
    };

    /**
     * Every info event stops the recording, whatever its what code is, including the event for
     * reaching the maximum duration.
     */
    MediaRecorder.OnInfoListener mediaInfoListener = new MediaRecorder.OnInfoListener() {
        @Override
        public void onInfo(MediaRecorder mr, int what, int extra) {
            stopRecording();
        }
    };


    /**
     * Implemented by the caller to receive the path of the file once a recording has been kept.
     */
    interface audioCaptureCompleteListener {
        public void audioCaptureComplete(String captureContentFilePath);
    }

}
