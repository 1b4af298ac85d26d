/*
 * Appends timestamped debug lines to text files in the app's log directory, but only when the
 * current user's mobile number is in a fixed list. logEvent is the single entry point: it checks
 * the number, picks a target file by tag and posts the write as a task to TaskThreads.logThread,
 * so the caller never touches the disk itself. Each file is created on its first write and
 * appended to afterwards. Write failures are printed and dropped, so a line can be lost without
 * any signal to the caller.
 */
package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Writes debug logs to files, only for the listed mobile numbers
 */

public final class DebugLogger {

    /**
     * Created on the first getInstance call and then reused; the private constructor leaves
     * getInstance as the only way to obtain one.
     */
    private static DebugLogger instance;

    public static DebugLogger getInstance() {
        if (instance == null) instance = new DebugLogger();
        return instance;
    }

    private DebugLogger() {}

    /**
     * Matched by exact string equality through List.contains, so the user's number must have the
     * same characters, including the leading plus sign and no spaces, for logging to happen.
     */
    private static final List<String> allowedNumbers = Arrays.asList(
            "+980000000001",
            "+980000000002",
            "+980000000003",
            "+980000000004",
            "+980000000005",
            "+980000000006",
            "+980000000007",
            "+980000000008",
            "+980000000009",
            "+980000000010",
            "+980000000011",
            "+980000000012",
            "+980000000013"
    );

    public final void logEvent(final String tag, final String message) {
        // A null, empty or unlisted number returns here, before any task is posted or any file is
        // touched.
        if (ContactController.getInstance().getMyContact().mobile == null
                || ContactController.getInstance().getMyContact().mobile.isEmpty()
                || !allowedNumbers.contains(ContactController.getInstance().getMyContact().mobile))
            return;

        // Tags other than the four below are ignored; a null tag makes the String switch throw
        // NullPointerException, but only after the number check has passed.
        switch (tag) {
            case "GapConnection":
                // The zero delay still hands the work to logThread, so logEvent returns at once
                // and the file is written when that thread runs the task.
                TaskThreads.logThread.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            final int hours = Calendar.getInstance().getTime().getHours();
                            final int minutes = Calendar.getInstance().getTime().getMinutes();
                            final int seconds = Calendar.getInstance().getTime().getSeconds();
                            // Fields are not zero-padded: at 09:05:03 this builds "9:5:3", and the
                            // stored line is "9:5:3 -> message" followed by CRLF.
                            final String time = hours + ":" + minutes + ":" + seconds;
                            final String data = time + " -> " + message + "\r\n";

                            String sdcardPath = AppUtils.getLogDirectory().getPath();
                            File logFile = new File(sdcardPath, "c.txt");

                            // An existing file is opened in append mode so earlier lines are kept;
                            // a missing one is created by FileWriter. Both branches write the same
                            // text, the first encoding it through getBytes and the second through
                            // FileWriter, each with the platform default charset.
                            if (logFile.exists()) {
                                File file = new File(sdcardPath + File.separator + "c.txt");
                                FileOutputStream fileOutputStream = new FileOutputStream(file, true);
                                fileOutputStream.write(data.getBytes());
                                fileOutputStream.flush();
                                fileOutputStream.close();
                            } else {
                                FileWriter logWriter = new FileWriter(logFile);
                                logWriter.write(data);
                                logWriter.flush();
                                logWriter.close();
                            }
                        } catch (IOException ex) { ex.printStackTrace(); }
                    }
                }, 0);
                break;
            case "loadMessage":
                // Same steps as the GapConnection case, but the line goes to "h.txt" instead of
                // "c.txt".
                TaskThreads.logThread.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            final int hours = Calendar.getInstance().getTime().getHours();
                            final int minutes = Calendar.getInstance().getTime().getMinutes();
                            final int seconds = Calendar.getInstance().getTime().getSeconds();
                            final String time = hours + ":" + minutes + ":" + seconds;
                            final String data = time + " -> " + message + "\r\n";

                            String sdcardPath = AppUtils.getLogDirectory().getPath();
                            File logFile = new File(sdcardPath, "h.txt");

                            if (logFile.exists()) {
                                File file = new File(sdcardPath + File.separator + "h.txt");
                                FileOutputStream fileOutputStream = new FileOutputStream(file, true);
                                fileOutputStream.write(data.getBytes());
                                fileOutputStream.flush();
                                fileOutputStream.close();
                            } else {
                                FileWriter logWriter = new FileWriter(logFile);
                                logWriter.write(data);
                                logWriter.flush();
                                logWriter.close();
                            }
                        } catch (IOException ex) { ex.printStackTrace(); }
                    }
                }, 0);
                break;
            case "categories":
                TaskThreads.logThread.postDelayed(() -> writeCategoryLog(message), 0);
                break;
            case "call":
                TaskThreads.logThread.postDelayed(() -> writeCallLog(message), 0);
                break;
        }
    }

    /**
     * Prefixes the message with a full date and time in US English and ends the entry with CRLF
     * plus an extra newline, which leaves a blank line between entries in "cat.txt".
     */
    private void writeCategoryLog(final String message) {
        try {
            final Calendar myCal = Calendar.getInstance();
            // hh is the 12-hour clock and the pattern has no am/pm marker, so 03:04:05 and
            // 15:04:05 both print as 03:04:05.
            final SimpleDateFormat format = new SimpleDateFormat("EEE MMM dd yyyy hh:mm:ss", Locale.US);
            final String time = format.format(myCal.getTime());
            final String data = time + " -> " + message + "\r\n\n";

            String sdcardPath = AppUtils.getLogDirectory().getPath();
            File logFile = new File(sdcardPath, "cat.txt");

            if (logFile.exists()) {
                File file = new File(sdcardPath + File.separator + "cat.txt");
                FileOutputStream fileOutputStream = new FileOutputStream(file, true);
                fileOutputStream.write(data.getBytes());
                fileOutputStream.flush();
                fileOutputStream.close();
            } else {
                FileWriter logWriter = new FileWriter(logFile);
                logWriter.write(data);
                logWriter.flush();
                logWriter.close();
            }
        } catch (IOException ex) { ex.printStackTrace(); }
    }

    /**
     * Writes the message exactly as given to "call.txt", with no timestamp and no line ending, so
     * callers must add their own separators or entries run together.
     */
    private void writeCallLog(final String message) {
        try {
            String sdcardPath = AppUtils.getLogDirectory().getPath();
            File logFile = new File(sdcardPath, "call.txt");

            if (logFile.exists()) {
                File file = new File(sdcardPath + File.separator + "call.txt");
                FileOutputStream fileOutputStream = new FileOutputStream(file, true);
                fileOutputStream.write(message.getBytes());
                fileOutputStream.flush();
                fileOutputStream.close();
            } else {
                FileWriter logWriter = new FileWriter(logFile);
                logWriter.write(message);
                logWriter.flush();
                logWriter.close();
            }
        } catch (IOException ex) { ex.printStackTrace(); }
    }
}
