// Stand-in: Chromium content engine (no registry serves it); only the members this app calls.
package org.chromium.content_public.browser;

import java.util.Map;

public class LoadUrlParams {
    private final String url;
    private Map<String, String> extraHeaders;
    private int overrideUserAgent;

    public LoadUrlParams(String url) {
        this.url = url;
    }

    /** A data: URL carrying [data]; base and history URLs are not kept by this engine. */
    public static LoadUrlParams createLoadDataParamsWithBaseUrl(String data, String mimeType, boolean isBase64Encoded,
            String baseUrl, String historyUrl, String charset) {
        StringBuilder url = new StringBuilder("data:").append(mimeType == null ? "text/html" : mimeType);
        if (charset != null && !charset.isEmpty()) url.append(";charset=").append(charset);
        if (isBase64Encoded) url.append(";base64");
        return new LoadUrlParams(url.append(',').append(data).toString());
    }

    public String getUrl() {
        return url;
    }

    public void setExtraHeaders(Map<String, String> extraHeaders) {
        this.extraHeaders = extraHeaders;
    }

    public Map<String, String> getExtraHeaders() {
        return extraHeaders;
    }

    /** 0 inherits, 1 never, 2 always applies the WebContents' user-agent override. */
    public void setOverrideUserAgent(int override) {
        overrideUserAgent = override;
    }
}
