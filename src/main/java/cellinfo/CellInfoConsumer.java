package cellinfo;

import android.telephony.CellInfo;

import java.util.List;

/** Receives one cell info scan; an empty list when the scan failed. */
public interface CellInfoConsumer {
    void deliver(List<CellInfo> cellInfo);
}
