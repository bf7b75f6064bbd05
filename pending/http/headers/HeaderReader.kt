package http.headers

import io.LineSource
import okhttp3.Headers

/** Reads header lines from [source] and collects them as name/value pairs. */
class HeaderReader(val source: LineSource) {
    /** Number of bytes still allowed for the header block. */
    var headerLimit: Long = 0x40000

    /** Reads headers or trailers up to the first empty line. */
    fun readHeaders(): Headers {
        val result = ArrayList<String>(20)
        while (true) {
            when (val line = readLine()) {
                "" -> break
                else -> {
                    // Searching from index 1 skips a leading colon. ":a:b" gives the name ":a" and
                    // the value "b", while ":b" falls to the branch below. An empty line has
                    // already ended the loop, so line[0] is safe.
                    val colon = line.indexOf(':', 1)
                    if (colon != -1) {
                        result.add(line.substring(0, colon))
                        result.add(line.substring(colon + 1).trim())
                    } else if (line[0] == ':') {
                        // Line starting with a colon: the name is left empty.
                        result.add("")
                        result.add(line.substring(1).trim())
                    } else {
                        // Line without a colon: the whole line is the value.
                        result.add("")
                        result.add(line.trim())
                    }
                }
            }
        }
        return Headers(result.toTypedArray(), null)
    }

    fun readLine(): String {
        val line = source.readLine(headerLimit)
        // All lines share one budget, so headerLimit bounds the whole block, not each line.
        headerLimit -= line.length.toLong()
        return line
    }
}
