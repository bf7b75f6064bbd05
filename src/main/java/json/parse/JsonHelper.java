/*
 * Turns a JSON text into a ReportTask using Gson's JsonParser, accepting only a top-level object
 * and raising JsonHelperParseException for anything else.
 */
package json.parse;

import app.core.ReportTask;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valsaro.coverage.frameworks.tmocommons.parser.exception.JsonHelperParseException;

public final class JsonHelper {
    public static final Gson gson = new Gson();
    public static final JsonParser parser = new JsonParser();

    public static ReportTask parse(String source) throws JsonHelperParseException {

        JsonElement element = parser.parseString(source);

        ReportTask reportTask;
        // A top-level array such as [1,2], a bare string or number, or a JSON null fails this
        // check and reaches the throw.
        if (element instanceof JsonObject) {
            reportTask = new ReportTask(element.getAsJsonObject(), 6);
        } else {
            throw new JsonHelperParseException("cannot parse JSON");
        }

        return reportTask;
    }

}
