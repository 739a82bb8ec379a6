/*
 * Answers the service's HTTP calls by path from files in a sample folder. The regexp request gets
 * regexp.txt wrapped as JSON, and the scenes request gets scenes.json as it is. Any pre_bind call
 * gets {"code":0}, and /index.bundle gets a fixed one-line JS body that registers "main". A file
 * that cannot be read gives 500, and any other path gives 404. read is also used directly by the
 * tests.
 */
package com.bytedance.ttgame.module.rn;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/** The game's server and the Metro dev server, answering from a sample folder. */
public class SampleServer extends Dispatcher {

    private final File sample;

    public SampleServer(File sample) {
        this.sample = sample;
    }

    public static String read(File sample, String name) throws IOException {
        // trim() drops the file's trailing newline. A missing file throws NoSuchFileException,
        // which dispatch turns into a 500.
        return new String(Files.readAllBytes(new File(sample, name).toPath()), StandardCharsets.UTF_8).trim();
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        // The path includes the query string, so prefix checks also match URLs that carry
        // parameters.
        String path = request.getPath();
        try {
            if (path.startsWith("/gsdk/rn/regexp")) {
                // E.g. regexp.txt holding abc gives {"data":{"regexp":"abc"}}, with Gson escaping
                // the text.
                return new MockResponse().setBody(new Gson().toJson(Collections.singletonMap("data",
                        Collections.singletonMap("regexp", read(sample, "regexp.txt")))));
            } else if (path.startsWith("/gsdk/rn/scenes")) {
                return new MockResponse().setBody(read(sample, "scenes.json"));
            } else if (path.contains("pre_bind")) {
                return new MockResponse().setBody("{\"code\":0}");
            } else if (path.startsWith("/index.bundle")) {
                // Registers "main", the default module name.
                return new MockResponse().setBody("AppRegistry.registerComponent(\"main\", () => Main); // metro");
            }
        } catch (IOException e) {
            // A sample file that is missing or unreadable answers 500, unlike an unknown path,
            // which answers 404.
            return new MockResponse().setResponseCode(500);
        }
        return new MockResponse().setResponseCode(404);
    }
}
