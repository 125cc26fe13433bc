// Stand-in: Chromium content engine (no registry serves it). A browsing profile's cookie jar and
// per-origin storage; the off-the-record profile keeps its own.
package org.chromium.content.browser.webcontents;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class Profile {
    private static final Profile regular = new Profile();
    private static final Profile offTheRecord = new Profile();

    /** host -> (cookie name -> value) */
    public final Map<String, Map<String, String>> cookies = new LinkedHashMap<>();
    /** origin -> (key -> value) of localStorage */
    public final Map<String, Map<String, String>> storage = new LinkedHashMap<>();

    private Profile() {}

    public static Profile get(boolean offTheRecordProfile) {
        return offTheRecordProfile ? offTheRecord : regular;
    }

    /** Stores one Set-Cookie header (or document.cookie assignment) for [host]; Domain widens it, Max-Age=0 deletes it. */
    public synchronized void setCookie(String host, String header) {
        String[] parts = header.split(";");
        int eq = parts[0].indexOf('=');
        if (eq <= 0) return;
        String name = parts[0].substring(0, eq).trim();
        String value = parts[0].substring(eq + 1).trim();
        String domain = host.toLowerCase(Locale.ROOT);
        boolean delete = false;
        for (int i = 1; i < parts.length; i++) {
            String attr = parts[i].trim().toLowerCase(Locale.ROOT);
            if (attr.startsWith("domain=")) {
                String d = attr.substring(7).replaceAll("^\\.", "");
                if (domain.equals(d) || domain.endsWith("." + d)) domain = d;
            } else if (attr.equals("max-age=0") || attr.startsWith("max-age=-")) {
                delete = true;
            }
        }
        Map<String, String> jar = cookies.get(domain);
        if (delete) {
            if (jar != null) jar.remove(name);
            return;
        }
        if (jar == null) cookies.put(domain, jar = new LinkedHashMap<>());
        jar.put(name, value);
    }

    /** name=value pairs sent to [host]: its own cookies and those of the domains above it. */
    public synchronized String cookieHeader(String host) {
        StringBuilder header = new StringBuilder();
        String h = host.toLowerCase(Locale.ROOT);
        for (Map.Entry<String, Map<String, String>> jar : cookies.entrySet()) {
            if (!h.equals(jar.getKey()) && !h.endsWith("." + jar.getKey())) continue;
            for (Map.Entry<String, String> c : jar.getValue().entrySet()) {
                if (header.length() > 0) header.append("; ");
                header.append(c.getKey()).append('=').append(c.getValue());
            }
        }
        return header.toString();
    }

    /** Every cookie as "host\tname=value". */
    public synchronized String[] cookieEntries() {
        List<String> entries = new ArrayList<>();
        for (Map.Entry<String, Map<String, String>> jar : cookies.entrySet()) {
            for (Map.Entry<String, String> c : jar.getValue().entrySet()) entries.add(jar.getKey() + "\t" + c.getKey() + "=" + c.getValue());
        }
        return entries.toArray(new String[0]);
    }

    public synchronized Map<String, String> storageFor(String origin) {
        Map<String, String> s = storage.get(origin);
        if (s == null) storage.put(origin, s = new LinkedHashMap<>());
        return s;
    }

    public synchronized void clear() {
        cookies.clear();
        storage.clear();
    }
}
