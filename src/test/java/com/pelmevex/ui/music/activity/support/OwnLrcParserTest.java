/*
 * Checks that LrcParser, given LRC text over HTTP, yields one timed line for each time tag, sorted
 * by time, and nothing for a missing or null address. An in-process HttpServer on a free loopback
 * port serves a fixed lyric at one path. Each read uses a fresh parser, and the server is stopped
 * in a finally block even when an assertion fails.
 */
package com.pelmevex.ui.music.activity.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OwnLrcParserTest {
    /**
     * The ti and ar tags carry no time and must yield no line. One line has two time tags, and
     * another starts with spaces and has a three-digit fraction.
     */
    private static final String LRC = "[ti:Song]\n[ar:Singer]\n[01:01.5]second\n"
            + "[00:12.34][01:30.00] chorus\n  [00:01.500]intro\n";

    @Test
    public void lyricsAreLinesInTimeOrderOneForEveryTimeTag() throws Exception {
        // Port 0 lets the system pick a free port; the base URL reads it back from the server's
        // address.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/song.lrc", exchange -> {
            byte[] body = LRC.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            List<LrcContent> lines = read(base + "/song.lrc");
            List<Integer> times = new ArrayList<Integer>();
            List<String> texts = new ArrayList<String>();
            for (LrcContent line : lines) {
                times.add(line.getTime());
                texts.add(line.getContent());
            }
            // Times are milliseconds, with the fraction taken as decimal seconds: [01:01.5] gives
            // 61000+500 = 61500, [00:12.34] gives 12340 and [00:01.500] gives 1500. The chorus
            // appears twice, once per tag, without its leading space.
            assertEquals(Arrays.asList(1500, 12340, 61500, 90000), times);
            assertEquals(Arrays.asList("intro", "chorus", "second", "chorus"), texts);

            // No context matches this path, so the server answers 404, and the parser must then
            // give an empty list.
            assertTrue(read(base + "/missing.lrc").isEmpty());
            assertTrue(read(null).isEmpty());
        } finally {
            server.stop(0);
        }
    }

    private List<LrcContent> read(String url) {
        LrcParser parser = new LrcParser(RuntimeEnvironment.getApplication());
        parser.readLRC(url);
        return parser.getLrcContent();
    }
}
