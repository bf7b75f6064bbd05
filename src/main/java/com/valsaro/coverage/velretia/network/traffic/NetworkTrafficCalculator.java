/*
 * Reads single numeric counters from text files and names the kernel statistics paths they come
 * from. readLongFromFile turns a file's first line into a long and reports any failure as -1.
 */
package com.valsaro.coverage.velretia.network.traffic;

import app.component.AppComponent;
import app.component.AppComponentHolder;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Objects;

public class NetworkTrafficCalculator {

    public NetworkTrafficCalculator() {
        // Throws NullPointerException at construction when the app component has not yet been set
        // on the holder.
        Objects.requireNonNull((AppComponent) AppComponentHolder.instance.component);
    }

    public final long readLongFromFile(final String filePath) {
        // Stays -1 when opening, reading or parsing fails. An empty file gives a null line, which
        // parseLong rejects, so it also yields -1, while a file holding 4096 yields 4096.
        long returnValue = -1;
        RandomAccessFile reader = null;
        try {
            reader = new RandomAccessFile(filePath, "r");
            returnValue = Long.parseLong(reader.readLine());
        } catch (Exception ex) {
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ex) {
                }
            }
        }
        return returnValue;
    }

    public enum Path {
        MOBILE_RX_FILE_PATH("/sys/class/net/rmnet0/statistics/rx_bytes"),
        MOBILE_RX_SECOND_FILE_PATH("/sys/class/net/ppp0/statistics/rx_bytes"),
        MOBILE_TX_FILE_PATH("/sys/class/net/rmnet0/statistics/tx_bytes"),
        MOBILE_TX_SECOND_FILE_PATH("/sys/class/net/ppp0/statistics/tx_bytes"),
        /**
         * The two totals hold only the part after an interface directory, so callers must prefix
         * them before reading.
         */
        TOTAL_TX_FILE_PATH("/statistics/tx_bytes"),
        TOTAL_RX_FILE_PATH("/statistics/rx_bytes");

        public String value;

        Path(final String string) {
            value = string;
        }
    }
}
