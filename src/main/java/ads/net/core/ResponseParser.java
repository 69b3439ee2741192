/*
 * Converts response JSON into T; isNestedJson selects object/array parsing instead of parseString.
 */
package ads.net.core;

import org.json.JSONArray;
import org.json.JSONObject;

public interface ResponseParser<T>
{
    T parseObject(JSONObject json);
    T parseArray(JSONArray json);
    T parseString(String json);
    boolean isNestedJson();
}
