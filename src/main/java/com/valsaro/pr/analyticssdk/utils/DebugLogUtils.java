/*
 * Keeps a plain-text debug log in one file in the app's private files directory. writeToLogFile
 * appends text, readLog returns the whole file, deleteLog clears the device logcat buffer and
 * removes the file, and launchSendDebugLogWithAttachment offers the file to a share chooser. All
 * four build the same path from getFilesDir() and FILE_NAME. The write and read methods are
 * synchronized on the class, so a read cannot interleave with an append.
 */
package com.valsaro.pr.analyticssdk.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.valsaro.ms.smf.carrierhub.R;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Utility class to perform various utility tasks on Log data
 */
public class DebugLogUtils {
    private final static String TAG = "DebugLogUtils";
    public static final String FILE_NAME = "tmoanalytics-log.txt";

    /**
     * Write logs to file
     *
     * @param content String
     */
    public static synchronized void writeToLogFile(String content, Context application) {

        // With a null context nothing is written and the caller gets no signal.
        if (application != null) {
            File file = new File(application.getFilesDir()  + File.separator + FILE_NAME);
            BufferedWriter bufferedWriter;

            try {

                // Creates the file on first use so later appends have a target.
                if(!file.exists()){
                    file.createNewFile();
                }

                // The true flag opens the file in append mode, so each call adds the content plus
                // one line separator after the existing text instead of overwriting it.
                bufferedWriter = new BufferedWriter(new FileWriter(file, true));
                bufferedWriter.append(content);
                bufferedWriter.newLine();
                // Closing flushes the buffered text to the file; without it the appended text
                // could stay unwritten.
                bufferedWriter.close();
            } catch (IOException e) {
                // I/O failures are swallowed here, so a failed write is silent.
                e.getMessage().toString();
            }
        }
    }

    public static synchronized String readLog(Context application) {
        String ret;
        try {
            // A missing file throws, is caught below, and makes readLog return an empty string.
            BufferedReader bufferedReader = new BufferedReader(new FileReader(application.getFilesDir()  + File.separator + FILE_NAME));
            String line;
            StringBuilder stringBuilder = new StringBuilder("");

            while ((line = bufferedReader.readLine()) != null) {
                // readLine strips line terminators, so "\n" is restored after each line: a file
                // holding lines "a" and "b" returns "a\nb\n".
                stringBuilder.append(line).append("\n");
            }
            bufferedReader.close();
            ret = stringBuilder.toString(); //This is your data from the file
        } catch (Exception e) {
            ret = "";
            e.getMessage().toString();
        }
        return ret;
    }

    public static boolean deleteLog(Context application) {
        // Starts true so a missing file counts as success; only a failed delete or an exception
        // yields false.
        boolean exists = true;
        try {
            // Runs "logcat -c" to clear the device log buffer as well as the file; exec starts the
            // process without waiting for it to finish.
            String[] sCmd = {"logcat", "-c"};
            Runtime.getRuntime().exec(sCmd);
            File file = new File(application.getFilesDir()  + File.separator + FILE_NAME);
            if(file.isFile()){
                exists = file.delete();
            }
        } catch (Exception e) {
            exists = false;
            e.getMessage().toString();
        }
        return exists;
    }

    /**
     * To send debug logs manually
     */
    public static void launchSendDebugLogWithAttachment(Context application) {
        try {
                Intent i = new Intent(Intent.ACTION_SEND);
                i.setType("text/plain");
                i.putExtra(Intent.EXTRA_SUBJECT, application.getString(R.string.app_name) + " Debug logs ");
                File log = new File(application.getApplicationContext().getFilesDir() + File.separator + FILE_NAME);
                // An unreadable or absent file sends only a text note and no attachment.
                if (log.canRead()) {
                    i.putExtra(Intent.EXTRA_TEXT, "Attached is " + application.getString(R.string.app_name) + " log file!");
                    // The authority is the package name plus ".provider", which FileProvider
                    // resolves to the provider registered under that name.
                    Uri fileUri = FileProvider.getUriForFile(application.getApplicationContext(), application.getApplicationContext().getPackageName() + ".provider", log);
                    i.putExtra(Intent.EXTRA_STREAM, fileUri);
                } else {
                    i.putExtra(Intent.EXTRA_TEXT, application.getString(R.string.no_debug_logs));
                }
                // Lets the receiving app read the content URI passed in EXTRA_STREAM.
                i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                application.startActivity(Intent.createChooser(i, application.getString(R.string.send_debug_logs)));
        } catch (Exception e) {

            e.getMessage().toString();
        }
    }
}
