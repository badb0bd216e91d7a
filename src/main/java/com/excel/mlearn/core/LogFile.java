/*
 * Appends text lines to log files kept under external storage at MyLearn/LogTraces, creating the
 * folders and files on first use. The file handles are static and resolved lazily, so every
 * instance shares them. writeFile does nothing unless Constants.isTimeTraceRequired is set;
 * otherwise it hands the line to a background AsyncTask that opens log.txt in append mode.
 * clearLog works on the calling thread and rewrites log.txt with a single CSV header line.
 */
package com.excel.mlearn.core;

import android.os.AsyncTask;
import android.os.Environment;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class LogFile {

    /**
     * Null until getLogDirectory or getTimeLogDirectory assigns it.
     */
    private static File logFile, timeLogFile;

    /**
     * mkdirs builds any missing parents, while the later mkdir only needs MyLearn to exist. Both
     * return values are ignored. A failed createNewFile is only printed, and logFile is assigned
     * either way.
     */
    private static void getLogDirectory() {
        String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
        File filePath = new File(extStorageDirectory + "/MyLearn");
        if (!filePath.isDirectory()) {
            filePath.mkdirs();
        }
        File logFilePath = new File(filePath, "LogTraces"); // logFilePath = <external storage>/MyLearn/LogTraces
        if (!logFilePath.isDirectory()) {
            logFilePath.mkdir();
        }
        logFile = new File(logFilePath.getAbsolutePath() + "/", "log.txt"); // logFile = <external storage>/MyLearn/LogTraces/log.txt
        if (!logFile.exists()) {
            try {
                logFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Mirrors getLogDirectory but resolves timeLog.txt into timeLogFile.
     */
    private static void getTimeLogDirectory() {
        String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
        File filePath = new File(extStorageDirectory + "/MyLearn");
        if (!filePath.isDirectory()) {
            filePath.mkdirs();
        }
        File logFilePath = new File(filePath, "LogTraces"); // logFilePath = <external storage>/MyLearn/LogTraces
        if (!logFilePath.isDirectory()) {
            logFilePath.mkdir();
        }
        timeLogFile = new File(logFilePath.getAbsolutePath() + "/", "timeLog.txt"); // timeLogFile = <external storage>/MyLearn/LogTraces/timeLog.txt
        if (!timeLogFile.exists()) {
            try {
                timeLogFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Each call starts a new task and returns at once, so the caller never sees write errors.
     */
    public void writeFile(String logLine) {
        if (Constants.isTimeTraceRequired)
            new Logoperations().execute(logLine);
    }

    public void writeTestTimeLog(String logLine) {
    }

    public void writeTestInputsToFile(String logLine) {
    }

    /**
     * FileWriter with append set to false truncates log.txt, so all earlier lines are lost and
     * only the header "Request-Type,TimeTaken" remains.
     */
    public static void clearLog() {

        if (logFile == null)
            getLogDirectory();
        if (logFile != null) {
            try {
                BufferedWriter buf = new BufferedWriter(new FileWriter(logFile, false));
                try {
                    buf.append("Request-Type" + "," + "TimeTaken");
                    buf.newLine();
                } finally {
                    // Closing in finally releases the file even if append throws. Closing also
                    // flushes the buffered text.
                    buf.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Inner class, so it can only be created from a LogFile instance. Only params[0] is written;
     * any extra arguments are ignored.
     */
    private class Logoperations extends AsyncTask<String, Void, Void> {

        @Override
        protected Void doInBackground(String... params) {
            try {
                if (logFile == null)
                    getLogDirectory();
                // Append mode keeps the existing lines and adds the new one at the end.
                BufferedWriter buf = new BufferedWriter(new FileWriter(logFile, true));
                try {
                    buf.append(params[0]);
                    buf.newLine();
                } finally {
                    buf.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    private class TimeLogoperations extends AsyncTask<String, Void, Void> {

        @Override
        protected Void doInBackground(String... params) {

            try {
                if (timeLogFile == null)
                    getTimeLogDirectory();
                BufferedWriter buf = new BufferedWriter(new FileWriter(timeLogFile, true));
                try {
                    buf.append(params[0]);
                    buf.newLine();
                } finally {
                    buf.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }
    }
}
