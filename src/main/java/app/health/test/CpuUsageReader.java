/*
 * Parses top's text output into a CpuUsage that holds a total percentage and a list of per-app
 * rows. Both subclasses expose the same read() entry point. LineCpuUsageReader classifies each
 * line by keywords and learns the CPU% column index from a header line before it reads app rows.
 * TopCpuUsageReader assumes a fixed layout: skipped header lines, a total line, a column header,
 * then app rows. Both stop at the first app row with zero CPU, so rows after it are never
 * recorded.
 */
package app.health.test;

import com.valsaro.coverage.devicehealth.test.impl.memory.AppCpuUsage;
import com.valsaro.coverage.devicehealth.test.impl.memory.CpuUsage;

import util.Preconditions;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class CpuUsageReader {
    public abstract CpuUsage read();

    
    public static class LineCpuUsageReader extends CpuUsageReader {

        public final BufferedReader reader;
        public final CpuUsage usage = new CpuUsage();
        /**
         * Index of the CPU% column in whitespace-split rows. It stays 0 until a header line sets
         * it, so app rows seen before any header read column 0.
         */
        public int cpuColumn;
        /**
         * Cleared by parseLine when an app row reports 0%, which ends the loop in read().
         */
        public boolean reading = true;
        public static final Pattern PERCENT_PATTERN = Pattern.compile("\\d{1,3}%");

        public LineCpuUsageReader(InputStream stream) {
            InputStreamReader inputStreamReader;
            try {
                // Falls back to the platform default charset only if UTF-8 is reported
                // unsupported.
                inputStreamReader = new InputStreamReader(stream, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                inputStreamReader = new InputStreamReader(stream);
            }
            reader = new BufferedReader(inputStreamReader);
        }

        @Override
        public CpuUsage read() {
            // Ends at end of stream, on an IOException, or once a 0% app row clears reading.
            while (reading) {
                try {
                    String line = reader.readLine();
                    if (line != null) {
                        parseLine(line);
                        continue;
                    }
                } catch (IOException ignore) {
                    break;
                }
                break;
            }
            return usage;
        }

        /**
         * Order of checks matters: a line containing both User and % is a total line even if it
         * also contains CPU%. Any other line with % that is not the CPU% header counts as an app
         * row, and lines without % are ignored.
         */
        public final void parseLine(String line) {
            int type = NULL_LINE;
            if (line.contains("User") && line.contains("%")) {
                type = TOTAL_LINE;
            } else if (line.contains("CPU%")) {
                type = CPU_COLUMN_LINE;
            } else if (line.contains("%")) {
                type = APP_LINE;
            }

            switch (type) {
                case CPU_COLUMN_LINE:
                    // Records the index of the last CPU% token. For example, the header "PID USER
                    // PR NI CPU% S" gives cpuColumn 4.
                    String[] columns = line.trim().split("\\s+");
                    for (int i = 0; i < columns.length; i++) {
                        if (columns[i].equals("CPU%")) {
                            cpuColumn = i;
                        }
                    }
                    break;
                case TOTAL_LINE:
                    Matcher matcher = PERCENT_PATTERN.matcher(line);
                    // Sums every percentage on the line, dropping the trailing % before parsing.
                    // For example, "User 12%, System 5%, IOW 0%, IRQ 0%" gives 12+5+0+0 = 17.
                    short total = 0;
                    while (matcher.find()) {
                        short value = Short
                                        .parseShort(line
                                                    .substring(matcher.start(), matcher.end() - 1));
                        if (!Preconditions.isValidPercent(value)) {
                            throw new NumberFormatException("Percentage value out of bounds.");
                        }
                        total += value;
                    }
                    usage.total = total;
                    break;
                case APP_LINE:
                    // The token at cpuColumn, with its last character stripped, becomes the CPU
                    // value, and the last token becomes the package name. If the CPU column is the
                    // last token, the name stays empty.
                    columns = line.trim().split("\\s+");
                    short cpu = 0;
                    String packageName = "";
                    for (int i = 0; i < columns.length; i++) {
                        if (i == cpuColumn) {
                            String appCpu = columns[i];
                            cpu = Short.parseShort(appCpu
                                                    .substring(0, appCpu.length() - 1));
                            if (!Preconditions.isValidPercent(cpu)) {
                                throw new NumberFormatException("Percentage value out of bounds.");
                            }
                        } else if (i == columns.length - 1) {
                            packageName = columns[i];
                        }
                    }
                    AppCpuUsage appUsage = new AppCpuUsage();
                    appUsage.cpu = cpu;
                    appUsage.packageName = packageName;
                    // A 0% row is not added and clears reading. This also happens when no token
                    // sat at cpuColumn, because cpu then stays 0.
                    if (cpu > 0) {
                        usage.apps.add(appUsage);
                    } else {
                        // Stop reading lines if app cpu is zero
                        reading = false;
                    }
                    break;
                case NULL_LINE:
                default:

            }
        }

        /**
         * These codes only select a switch branch; their values carry no other meaning.
         */
        private static final int NULL_LINE = 3;
        private static final int TOTAL_LINE = 0;
        private static final int CPU_COLUMN_LINE = 2;
        private static final int APP_LINE = 1;
    }

    
    public static class TopCpuUsageReader extends CpuUsageReader {

        public final InputStream stream;

        public TopCpuUsageReader(InputStream stream) {
            this.stream = stream;
        }

        @Override
        public CpuUsage read() {
            CpuUsage usage = new CpuUsage();
            // Try-with-resources closes the Scanner, and with it the process stream, when read
            // returns or throws.
            try (Scanner scanner = new Scanner(stream, "UTF-8")) {
                // Skips up to three header lines, then reads the next line as the total. With % as
                // the delimiter, a line "250%cpu 10%user" yields 250.
                for (int i = 0; i < 3 && scanner.hasNextLine(); i++) {
                    scanner.nextLine();
                }
                // If the stream ended inside the header, nextLine throws, and if the line does not
                // start with an integer token, nextInt throws. Both exceptions propagate out of
                // read().
                try (Scanner lineScanner = new Scanner(scanner.nextLine())) {
                    lineScanner.useDelimiter("%");
                    usage.total = lineScanner.nextInt();
                }
                // Skips the column header that precedes the app rows.
                if (scanner.hasNextLine()) {
                    scanner.nextLine();
                }
                for (; ; ) {
                    if (!scanner.hasNextLine()) {
                        break;
                    }
                    AppCpuUsage appUsage = parseAppLine(scanner.nextLine());
                    // A row whose CPU value truncates to 0 ends the loop and is not added. For
                    // example, 0.6% becomes 0, and every later row is dropped.
                    if (appUsage.cpu == 0) {
                        break;
                    }
                    usage.getApps().add(appUsage);
                }
            }
            return usage;
        }

        /**
         * Splits the row on whitespace, skips the first 8 tokens, and reads the 9th as the CPU
         * value. The package name is the last of the next up to three tokens.
         */
        public final AppCpuUsage parseAppLine(String nextLine) {
            AppCpuUsage appUsage = new AppCpuUsage();
            try (Scanner lineScanner = new Scanner(nextLine)) {
                for (int i = 0; i < 8; i++) {
                    if (!lineScanner.hasNext()) {
                        break;
                    }
                    lineScanner.next();
                }
                // Truncates toward zero, so 3.7 becomes 3. A non-numeric token gives 0 and is not
                // consumed, so it becomes the first candidate for the package name.
                appUsage.cpu = lineScanner.hasNextDouble() ? (int) lineScanner.nextDouble() : 0;
                String packageName = "";
                // With three or more tokens left, the third is kept; with fewer, the last one
                // present; with none, the name is empty.
                for (int i = 0; i < 3; i++) {
                    if (!lineScanner.hasNext()) {
                        break;
                    }
                    packageName = lineScanner.next();
                }
                appUsage.packageName = packageName;
            }
            return appUsage;
        }
    }
}
