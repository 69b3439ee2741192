/*
 * Read-only view of one HTTP request that HttpClient uses to configure its connection.
 */
package ads.net.core;

import java.util.Map;

public interface HttpRequest
{
    int getConnectTimeout();
    int getReadTimeout();
    String getMethod();
    Map<String, String> getHeaders();
    String getBody();
    String getUrl();
}
