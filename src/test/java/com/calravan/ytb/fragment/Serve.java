/*
 * Builds the fake server data for one test. with reads the base file stubs/server/data/api.json,
 * adds or replaces entries under its "types" object, and hands the result to
 * TestYTBApplication.serve. sent and last read back the requests recorded by
 * TestYTBApplication.server and match them on params.type.
 */
package com.calravan.ytb.fragment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.calravan.ytb.TestYTBApplication;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/** Serves stubs/server/data/api.json with the given "types" entries added (type, entry JSON, type, entry JSON ...). */
final class Serve {
    private Serve() {
    }

    /**
     * Arguments come in pairs of type name and entry JSON, so an odd count fails on the missing
     * entry. A type given twice keeps the later entry, and no arguments serve the base file
     * unchanged. OrderedField keeps keys in their written order when the data is serialised again.
     */
    static void with(String... typeAndEntry) throws Exception {
        JSONObject data = JSON.parseObject(new String(Files.readAllBytes(Paths.get("stubs/server/data/api.json")),
                StandardCharsets.UTF_8), Feature.OrderedField);
        for (int i = 0; i < typeAndEntry.length; i += 2) {
            data.getJSONObject("types").put(typeAndEntry[i], JSON.parseObject(typeAndEntry[i + 1], Feature.OrderedField));
        }
        TestYTBApplication.serve(data.toJSONString());
    }

    /** The requests of the given type the app has sent so far. */
    static long sent(String type) {
        // A request without params counts as having no type and never matches, since equals with
        // null is false.
        return TestYTBApplication.server.requests().stream().filter(r -> type.equals(r.getJSONObject("params") == null ? null
                : r.getJSONObject("params").getString("type"))).count();
    }

    /**
     * Scans all requests so the newest match wins, and returns its params object, or null when the
     * type was never sent.
     */
    static JSONObject last(String type) {
        JSONObject found = null;
        for (JSONObject r : TestYTBApplication.server.requests()) {
            if (r.getJSONObject("params") != null && type.equals(r.getJSONObject("params").getString("type"))) {
                found = r.getJSONObject("params");
            }
        }
        return found;
    }
}
