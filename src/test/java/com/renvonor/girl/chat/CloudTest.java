/*
 * Tests the DynamoDB, S3 and image-cache layers against the local servers, with the Users-swing
 * table emptied before each test. It covers UserData's create, find, update, delete and paging,
 * the async tasks that report through listeners, and an upload followed by a download. The
 * download is served from cache until removeCache is called.
 */
package com.renvonor.girl.chat;

import android.content.Context;
import android.graphics.Bitmap;

import com.amazonaws.services.dynamodbv2.model.AttributeValue;
import com.dorlalor.apisawscloud.data.cloud.bbdd.AmazonClientManager;
import com.dorlalor.apisawscloud.data.cloud.bbdd.Model.User;
import com.dorlalor.apisawscloud.data.cloud.s3transfer.RepositoryS3;
import com.dorlalor.apisawscloud.logic.local.bbdd.UserData;
import com.dorlalor.apisawscloud.logic.local.caching.ImageDownloader;
import com.renvonor.girl.chat.asyncTask.*;
import com.renvonor.girl.chat.interfaces.RequestResult;
import com.renvonor.girl.chat.utils.Session;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.*;
import java.util.*;

import javax.imageio.ImageIO;

import static org.junit.Assert.*;

public class CloudTest extends AppTestBase {

    /**
     * Talks to the Users-swing table through the shared client set up in freshProcess.
     */
    private final UserData data = new UserData();

    @Test
    public void daoCreatesFindsUpdatesAndDeletes() {
        User a = user("a@cloud.test", "Alba");
        data.create(a);
        data.insertUser(user("b@cloud.test", "Bea"));
        assertEquals("Alba", data.find("a@cloud.test").getSeudo());
        // getFastUSer looks a user up by any attribute and returns null when none matches.
        assertEquals("b@cloud.test", data.getFastUSer("seudo", "Bea").getMail());
        assertNull(data.getFastUSer("seudo", "Nobody"));
        a.setSeudo("Alma");
        data.update(a);
        assertEquals("Alma", data.find("a@cloud.test").getSeudo());
        assertEquals(2, data.getALL().size());
        data.delete(a);
        assertNull(data.find("a@cloud.test"));
        // Only b is left. The expected user has an empty seudo and another topic, so User.equals
        // ignores both here.
        assertEquals(Collections.singletonList(user("b@cloud.test", "")), data.getALL());
    }

    @Test
    public void pagingWalksEveryUserOnce() {
        // 23 users make pages of 10, 10 and 3.
        for (int i = 0; i < 23; i++) data.insertUser(user("u" + i + "@page.test", "User" + i));
        List<Integer> sizes = new ArrayList<>();
        List<Map<String, AttributeValue>> keys = new ArrayList<>();
        // The listener is called once per page with its items and the key to continue from.
        data.getAllItemsPagined(10, (items, key) -> { sizes.add(items.size()); keys.add(key); });
        assertEquals(Arrays.asList(10, 10, 3), sizes);
        // A null key marks the last page.
        assertNull(keys.get(2));
        assertEquals(0, AmazonClientManager.getInstance().ddb().getTimeOffset()); // later calls on the shared client stay in time

        Set<User> seen = new HashSet<>();
        sizes.clear();
        Map<String, AttributeValue> key = null;
        // Pages by hand: each call returns the key for the next page. The 5-page cap stops a loop
        // that would never end if a key never came back null.
        do {
            List<User> page = new ArrayList<>();
            key = data.getnextPageByLastObject(10, (items, k) -> page.addAll(items), key);
            sizes.add(page.size());
            // seen.add returns false on a user already seen, which fails with that mail.
            for (User u : page) assertTrue("overlap " + u.getMail(), seen.add(u));
        } while (key != null && sizes.size() < 5);
        assertEquals(Arrays.asList(10, 10, 3), sizes);
        assertEquals(23, seen.size());
    }

    @Test
    public void tasksReportToTheirListeners() throws Exception {
        User t = user("t@cloud.test", "Tina");
        data.insertUser(t);
        // One slot per async result; waitUntil polls until all four are filled.
        Object[] got = new Object[4];
        new GetUserID(into(got, 0)).execute("t@cloud.test");
        // An unknown mail reaches onError, which stores "error".
        new GetUserID(into(got, 1)).execute("missing@cloud.test");
        GetAllUser all = new GetAllUser();
        all.setListener((result, key) -> got[2] = result);
        all.execute(10);
        // PrepararApis needs the session's context before it runs.
        Session.getInstance().setContext(RuntimeEnvironment.getApplication());
        new PrepararApis(() -> got[3] = "ready").execute();
        waitUntil(() -> got[0] != null && got[1] != null && got[2] != null && got[3] != null);
        assertEquals("Tina", ((User) got[0]).getSeudo());
        assertEquals("error", got[1]);
        assertEquals(Collections.singletonList(t), got[2]);
    }

    @Test
    public void uploadedPhotoIsShownAndCached() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        File png = new File(app.getCacheDir(), "up.png");
        // A 17 x 11 PNG, so the downloaded size proves it is the same image.
        ImageIO.write(new BufferedImage(17, 11, BufferedImage.TYPE_INT_RGB), "png", png);
        String key = "cloudtest" + System.nanoTime() + ".png";
        List<Object> events = new ArrayList<>();
        RepositoryS3.getInstance().Init(app);
        RepositoryS3.getInstance().setFileToUpload(png, "bucket-app01", key, new RepositoryS3.onCompleted() {
            public void onProgress(int percent) { events.add(percent); }
            public void onCompleted(boolean state) { events.add(state); }
        });
        waitUntil(() -> events.contains(true) || events.contains(false));
        // The last two events are 100 percent and then success.
        assertEquals(Arrays.asList(100, true), events.subList(events.size() - 2, events.size()));

        String url = app.getString(R.string.photo_base_url) + key;
        Object[] shown = new Object[1];
        ImageDownloader.onCompletBitmapLisener listener = new ImageDownloader.onCompletBitmapLisener() {
            public void onSucces(Bitmap b) { shown[0] = b; }
            public void onError() { shown[0] = "error"; }
        };
        new ImageDownloader().downloagImage(url, listener);
        waitUntil(() -> shown[0] != null);
        Bitmap b = (Bitmap) shown[0];
        assertEquals(17, b.getWidth());
        assertEquals(11, b.getHeight());

        // Deletes the object on the server, so later results come only from the cache.
        HttpURLConnection delete = (HttpURLConnection) new URL(url).openConnection();
        delete.setRequestMethod("DELETE");
        assertEquals(204, delete.getResponseCode());
        shown[0] = null;
        new ImageDownloader().downloagImage(url, listener);
        // Cached: the same Bitmap instance is passed back at once, with no wait.
        assertSame(b, shown[0]);
        // After removeCache the download goes to the server, finds nothing, and reports onError.
        ImageDownloader.removeCache(url);
        shown[0] = null;
        new ImageDownloader().downloagImage(url, listener);
        waitUntil(() -> shown[0] != null);
        assertEquals("error", shown[0]);
    }

    private static RequestResult into(Object[] box, int i) {
        // Writes the task's result, or "error", into slot i of box.
        return new RequestResult() {
            public void onSucces(Object result) { box[i] = result; }
            public void onError() { box[i] = "error"; }
        };
    }
}
