/*
 * Checks that TianluoAndFix.init reads the hot-update list from the local Backend, takes the entry
 * with id 1 and if_update 1, and downloads its patch from a second Backend serving a temporary
 * folder. The test passes only when the downloaded bytes end up under the app's files dir in
 * apatch/, named TianluoAndFix.apatch_name.
 */
package com.norrotra.aijiatianluo.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.norrotra.aijiatianluo.AppTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import stubs.backend.Backend;

/** 热修复：hotupdate_list 中 id 1 要更新时下载补丁，交给 AndFix 的 PatchManager */
public class TianluoAndFixTest extends AppTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void theListedPatchIsDownloadedAndAdded() throws Exception {
        // The second Backend gets the folder root, so this three-byte file is served at
        // /files/fix.apatch.
        Files.write(new File(folder.newFolder("files"), "fix.apatch").toPath(), new byte[]{1, 2, 3});
        Backend server = new Backend(folder.getRoot()).start(0, 0);
        try {
            // The id 2 entry is also marked for update but points elsewhere; only the id 1
            // download is checked.
            backend.put("GET /api2/hotupdate_list", "[{\"id\":2,\"if_update\":1,\"url\":\"http://127.0.0.1:1/no\"},"
                    + "{\"id\":1,\"if_update\":1,\"url\":\"http://127.0.0.1:" + server.httpPort() + "/files/fix.apatch\"}]");
            Application app = RuntimeEnvironment.getApplication();
            TianluoAndFix.init(app);
            File added = new File(app.getFilesDir(), "apatch/" + TianluoAndFix.apatch_name);
            // A length of 3 means the whole patch landed; await gives up after about 10 s and the
            // assertions then fail.
            await(() -> added.length() == 3);
            assertTrue(server.find("/files/fix.apatch") != null);
            assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(added.toPath()));
        } finally {
            // The base class only stops its own backend, so this server must be stopped here.
            server.stop();
        }
    }
}
