/*
 * Reads raw counters from the Linux proc filesystem for BatteryUsageReport: per-process stat
 * lines, the aggregate CPU line and per-uid TCP byte totals. All stat reads go through one
 * 4096-byte direct buffer and a 1024-byte token buffer owned by the singleton, so each read
 * overwrites the last and calls must not overlap. The byte-count maps are fields of the reader,
 * and each is cleared on the next read in the same direction.
 */
package app.batteryusage;

import android.text.TextUtils;

import androidx.collection.SparseArrayCompat;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

public class ProcStatReader {

    /**
     * Created lazily by getInstance and then shared by every caller.
     */
    public static ProcStatReader instance;
    /**
     * Keyed by pid and filled by BatteryUsageReport; no method of this class writes to it.
     */
    public SparseArrayCompat<ProcessStat> processes;
    public SparseArrayCompat<Long> sentBytes;
    public SparseArrayCompat<Long> receivedBytes;
    public byte[] tokenBuffer;
    public File procDir = new File("/proc");
    public ByteBuffer readBuffer;

    public ProcStatReader() {
        processes = new SparseArrayCompat<>(10);
        sentBytes = new SparseArrayCompat<>(10);
        receivedBytes = new SparseArrayCompat<>(10);
        // A single channel read fills at most this many bytes, so only the first 4096 bytes of a
        // stat file are ever parsed.
        this.readBuffer = ByteBuffer.allocateDirect(4096);
        this.tokenBuffer = new byte[1024];
    }

    // Sums the numbers on the aggregate "cpu" line of /proc/stat.
    public final long readCpuTime() throws IOException {
        File file = new File("/proc" + File.separatorChar + "stat");
        RandomAccessFile randomAccessFile = new RandomAccessFile(file, "r");
        try {
            FileChannel channel = randomAccessFile.getChannel();
            try {
                this.readBuffer.clear();
                int read = channel.read(this.readBuffer);
                // Limits parsing to the bytes actually read, and resetting the position makes
                // splitStatFields start at the front.
                this.readBuffer.limit(read);
                this.readBuffer.position(0);
                List<String> fields = splitStatFields();
                boolean inCpuLine = false;
                long total = 0;
                for (int i = 0; i < fields.size(); i++) {
                    String field = (String) fields.get(i);
                    if (!inCpuLine) {
                        if ("cpu".equals(field)) {
                            inCpuLine = true;
                        }
                    } else if (!TextUtils.isDigitsOnly(field)) {
                        return total;
                    } else {
                        try {
                            total += Long.parseLong(field);
                        } catch (NumberFormatException ignored) {
                        }
                    }
                }
                return total;
            } finally {
                channel.close();
            }
        } finally {
            randomAccessFile.close();
        }
    }

    /**
     * Parses one /proc/<pid>/stat file into a ProcessStat. A number that fails to parse makes it
     * return null, while a missing or unreadable file reaches the caller as an IOException.
     */
    public final ProcessStat readProcessStat(String pid) throws IOException {
        StringBuilder sb = new StringBuilder();
        sb.append("/proc");
        sb.append(File.separatorChar);
        sb.append(pid);
        sb.append(File.separatorChar);
        sb.append("stat");
        File file = new File(sb.toString());
        RandomAccessFile randomAccessFile = new RandomAccessFile(file, "r");
        try {
            FileChannel channel = randomAccessFile.getChannel();
            try {
                this.readBuffer.clear();
                this.readBuffer.limit(channel.read(this.readBuffer));
                this.readBuffer.position(0);
                ProcessStat processStat = new ProcessStat();
                List<String> fields = splitStatFields();
                // Field 0 is the pid, 1 the process name, 13 the user time.
                for (int i = 0; i < fields.size(); i++) {
                    String field = (String) fields.get(i);
                    if (i != 0) {
                        if (i != 1) {
                            if (i != 13) {
                                if (i == 14) {
                                    Long.parseLong(field);
                                }
                            } else {
                                processStat.userTime = Long.parseLong(field);
                            }
                        } else {
                            processStat.processName = field;
                        }
                    } else {
                        processStat.pid = Integer.parseInt(field);
                    }
                }
                return processStat;
            } finally {
                channel.close();
            }
        } catch (NumberFormatException ignored) {
            return null;
        } finally {
            randomAccessFile.close();
        }
    }

    // direction 1 reads sent bytes per uid, any other value received bytes.
    public final SparseArrayCompat<Long> readNetworkBytes(int direction) {
        String fileName;
        // The returned map is the reader's own field, so a second call in the same direction
        // clears and refills what the first call returned.
        SparseArrayCompat<Long> map = direction == 1 ? sentBytes : receivedBytes;
        map.clear();
        String[] list = new File("/proc/uid_stat").list();
        if (list != null) {
            for (String uidName : list) {
                int parseInt = Integer.parseInt(uidName);
                if (direction == 1) {
                    fileName = "tcp_snd";
                } else {
                    fileName = "tcp_rcv";
                }
                // A uid whose counter file is missing or unparsable is still recorded, with 0
                // bytes.
                long bytes = 0L;
                try {
                    RandomAccessFile randomAccessFile = new RandomAccessFile("/proc/uid_stat" + File.separatorChar + parseInt + File.separatorChar + fileName, "r");
                    try {
                        // Twenty bytes cover the digits of any non-negative long (at most 19) plus
                        // a trailing newline.
                        byte[] buffer = new byte[20];
                        int read = randomAccessFile.read(buffer);
                        bytes = Long.parseLong(new String(buffer, 0, read, "UTF-8").trim());
                    } finally {
                        randomAccessFile.close();
                    }
                } catch (NumberFormatException | IOException ignored) {
                }
                map.put(parseInt, bytes);
            }
        }
        return map;
    }

    public static ProcStatReader getInstance() {
        if (instance == null) {
            instance = new ProcStatReader();
        }
        return instance;
    }

    // Splits the remaining buffer content into whitespace-separated tokens.
    public final List<String> splitStatFields() {
        ArrayList<String> arrayList = new ArrayList<>();
        while (this.readBuffer.hasRemaining()) {
            while (this.readBuffer.hasRemaining() && Character.isWhitespace(this.readBuffer.get())) ;
            ByteBuffer byteBuffer = this.readBuffer;
            // Steps back over the first non-whitespace byte that the skip loop consumed, so the
            // token loop starts on it.
            byteBuffer.position(byteBuffer.position() - 1);
            int length = 0;
            while (this.readBuffer.hasRemaining()) {
                byte b = this.readBuffer.get();
                if (Character.isWhitespace(b)) {
                    break;
                }
                this.tokenBuffer[length] = b;
                length++;
            }
            // A zero-length token, which whitespace at the end of the buffer can leave behind, is
            // not added.
            if (length != 0) {
                try {
                    arrayList.add(new String(this.tokenBuffer, 0, length, "UTF-8"));
                } catch (UnsupportedEncodingException ignored) {
                }
            }
        }
        return arrayList;
    }
}
