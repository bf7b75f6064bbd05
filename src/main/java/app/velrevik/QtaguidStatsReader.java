/*
 * Reads per-uid traffic by running cat on the kernel's xt_qtaguid stats file and parsing its
 * output. fetchTrafficByUid starts the process and reads stdout on one thread, which passes each
 * line to a StatsLineParser that collects models into a list. A second thread drains stderr, so
 * neither pipe can fill up and block the process. Both threads count down a shared latch. The
 * caller waits up to 15 seconds, interrupts any thread still running, tears the process down and
 * turns the list into a map keyed by uid.
 */
package app.velrevik;

import com.valsaro.coverage.velretia.network.trafficbyapp.NetworkTrafficByAppModel;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Implements Network traffic measure based on file /proc/net/xt_qtaguid/stats
 */
public class QtaguidStatsReader extends TrafficByAppMerger {

  /**
   * containsAnyPrefix tests with contains, so a fragment such as "wlan" matches "wlan0" anywhere
   * in a line, not only at its start.
   */
  public static final String[] MOBILE_INTERFACE_PREFIXES = {"rmnet", "edge", "clat4"};
  public static final String[] WIFI_INTERFACE_PREFIXES = {"wlan"};

  public QtaguidStatsReader(
      InstalledAppUidQuery uidQuery, TrafficSource.SubscriberIdProvider subscriberIdProvider) {
    super(uidQuery, subscriberIdProvider);
  }

  @Override
  public Map<Integer, NetworkTrafficByAppModel> fetchTrafficByUid(Set<Integer> processedUids, long timestamp) {
    List<NetworkTrafficByAppModel> trafficList = new ArrayList<>();

    Runtime runtime = Runtime.getRuntime();
    try {
      Process process = runtime.exec("cat /proc/net/xt_qtaguid/stats");

      // We will read stdout and stderr in background threads so that a blocking process
      // won't mess up the rest of the code.
      CountDownLatch completed = new CountDownLatch(2);

      Thread processDataThread =
          new StdoutReaderThread(
              process.getInputStream(),
              completed,
              new StatsLineParser(this, trafficList, true, processedUids, timestamp));
      processDataThread.setName(StdoutReaderThread.class.getSimpleName());

      Thread consumeErrorThread = new StderrDrainThread(process.getErrorStream(), completed);
      consumeErrorThread.setName(StderrDrainThread.class.getSimpleName());

      processDataThread.start();
      consumeErrorThread.start();

      try {
        // The latch reaches zero only when both threads finish, since each counts down once in its
        // finally block. On timeout the code goes on and interrupts the threads that are still
        // alive.
        completed.await(15, TimeUnit.SECONDS);
      } catch (InterruptedException e) {
      }

      if (processDataThread.isAlive()) {
        // Interrupting only sets the flag; the thread acts on it through checkInterrupted after
        // its current readLine returns.
        processDataThread.interrupt();
      }

      if (consumeErrorThread.isAlive()) {
        consumeErrorThread.interrupt();
      }

      // try to tear down the sub-process
      try {
        // exitValue throws IllegalThreadStateException while the process is still running, and
        // that is the test used here for destroying it.
        process.exitValue();
      } catch (IllegalThreadStateException e) {
        // still running
        process.destroy();

        // try again to get the exit status,
        // now that the underlying Process object
        // should see that the process has died
        try {
          // The short pause gives destroy time to take effect before exitValue is asked again; if
          // it still throws, the process is left as it is.
          Thread.sleep(100);
          process.exitValue();
        } catch (InterruptedException | IllegalThreadStateException remainingAlive) {
        }
      }
    } catch (IOException e) {
    }
    HashMap<Integer, NetworkTrafficByAppModel> trafficByUid = new HashMap<>(trafficList.size());
    for(NetworkTrafficByAppModel item : trafficList)
    {
        try {
            // Keyed by uid: if two parsed models share a uid, the later one in the list wins.
            trafficByUid.put(item.uId, item);
        } catch (Exception e){}
    }

    return trafficByUid;
  }

  public final boolean containsAnyPrefix(String[] anyPrefix, String rawLine) {
    for (String prefix : anyPrefix) {
      if (rawLine.contains(prefix)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Base for the two pipe readers. It holds the stream and the shared latch, and it turns the
   * thread's interrupt flag into InterruptedException so the read loops can stop.
   */
  public static class StreamDrainThread extends Thread {
    public InputStream stream;
    public CountDownLatch latch;

    public StreamDrainThread(InputStream stream, CountDownLatch latch) {
      this.stream = stream;
      this.latch = latch;
    }

    public void checkInterrupted() throws InterruptedException {
      if (isInterrupted()) {
        throw new InterruptedException();
      }
    }
  }

  public static class StdoutReaderThread extends StreamDrainThread {

    public StatsLineListener lineListener;

    public StdoutReaderThread(
        InputStream stream,
        CountDownLatch completed,
        StatsLineListener lineListener) {
      super(stream, completed);
      this.lineListener = lineListener;
    }

    public interface StatsLineListener {
      void parseLine(String line);
    }

    /**
     * The first line is the file's header and is discarded, and blank lines are skipped. An
     * IOException or an interrupt ends the loop. The finally block always closes the reader and
     * counts down the latch, so the caller's wait is released.
     */
    @Override
    public void run() {
      InputStreamReader isr = new InputStreamReader(this.stream);
      BufferedReader buffReader = new BufferedReader(isr);
      try {

        // skip the header line
        buffReader.readLine();
        checkInterrupted();

        String line;
        while ((line = buffReader.readLine()) != null) {
          checkInterrupted();
          if (line.length() == 0) continue;

          lineListener.parseLine(line);
        }
      } catch (IOException e) {
      } catch (InterruptedException e) {
      } finally {
        try {
          buffReader.close();
        } catch (IOException ignore) {
        }
        latch.countDown();
      }
    }
  }

  public static class StderrDrainThread extends StreamDrainThread {

    public StderrDrainThread(InputStream stream, CountDownLatch latch) {
      super(stream, latch);
    }

    @Override
    public void run() {
      InputStreamReader isr = new InputStreamReader(this.stream);
      BufferedReader buffReader = new BufferedReader(isr);
      try {
        while (buffReader.readLine() != null) {
          checkInterrupted();
        }
      } catch (IOException e) {
      } catch (InterruptedException e) {
      } finally {
        try {
          buffReader.close();
        } catch (IOException ignore) {
        }
        latch.countDown();
      }
    }
  }
}
