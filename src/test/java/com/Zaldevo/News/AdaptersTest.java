/*
 * Robolectric tests for the app's list adapters: each test gives an adapter two rows of ids, texts
 * and picture paths, shows it through a ListView in a started Activity, and checks each row's text
 * and picture. setUp draws a solid-colour PNG and serves it from a local HttpServer, and each test
 * points the adapter's url field at that server's prefix. Row 0 then loads the picture, while row
 * 1, whose path is empty, shows a fallback. Pictures are told apart by their top-left pixel,
 * polled while the main looper is idled, and tearDown resets Glide and stops the server.
 */
package com.Zaldevo.News;

import static android.view.View.MeasureSpec.EXACTLY;
import static android.view.View.MeasureSpec.makeMeasureSpec;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

// Each adapter bound by a real Activity's ListView; the pictures come from a server on 127.0.0.1.
@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {
    /**
     * Opaque ARGB colours: the served picture, and the fallbacks expected in the row with no
     * picture from the plain adapters and from the comment adapters.
     */
    private static final int PICTURE = 0xFF3366CC, NO_IMAGE = 0xFF888888, NO_IMAGE_FOUND = 0xFFCC4444;
    /**
     * Index i of each array describes row i; the empty second path gives row 1 no picture to
     * fetch.
     */
    private static final String[] ID = {"1", "2"}, TEXT = {"First", "Second"},
            NAME = {"Ann", "Bob"}, PATH = {"a.png", ""};

    private HttpServer server;
    private String url;
    private Activity activity;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        // Every pixel is set to PICTURE, so whichever pixel the test reads matches, and PNG is
        // lossless, so the colour survives encoding.
        BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 8; x++) for (int y = 0; y < 8; y++) image.setRGB(x, y, PICTURE);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        // Port 0 lets the system pick a free port, read back when building url. Only a.png is
        // served under the prefix.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/upload_file/a.png", exchange -> {
            // The length is known up front, so it is sent as a fixed Content-Length before the
            // body.
            exchange.sendResponseHeaders(200, png.size());
            exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/upload_file/";
        // setup() drives the Activity through its start-up lifecycle, giving the adapters a live
        // context to inflate rows into.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        list = new ListView(activity);
        activity.setContentView(list);
    }

    @After
    public void tearDown() {
        // Resets Glide's shared instance so pictures cached or still loading in one test cannot
        // show up in the next.
        Glide.tearDown();
        server.stop(0);
    }

    @Test
    public void newsList() throws Exception {
        CustomNewsList adapter = new CustomNewsList(activity, ID, TEXT, PATH);
        adapter.url = url;
        assertRows(adapter, TEXT, NO_IMAGE);
    }

    @Test
    public void videoList() throws Exception {
        CustomVideoList adapter = new CustomVideoList(activity, ID, TEXT, PATH);
        adapter.url = url;
        assertRows(adapter, TEXT, NO_IMAGE);
    }

    @Test
    public void allNewsList() throws Exception {
        CustomNewsAllList adapter = new CustomNewsAllList(activity, ID, TEXT, PATH);
        adapter.url = url;
        assertRows(adapter, TEXT, NO_IMAGE);
    }

    @Test
    public void fontNewsLists() throws Exception {
        CustomFontNewsList one = new CustomFontNewsList(activity, ID, TEXT, PATH);
        CustomFontNewsList2 two = new CustomFontNewsList2(activity, ID, TEXT, PATH);
        CustomFontNewsList3 three = new CustomFontNewsList3(activity, ID, TEXT, PATH);
        CustomFontNewsList4 four = new CustomFontNewsList4(activity, ID, TEXT, PATH);
        one.url = two.url = three.url = four.url = url;
        for (ArrayAdapter<String> adapter : new ArrayAdapter[] {one, two, three, four}) {
            assertRows(adapter, TEXT, NO_IMAGE);
        }
    }

    @Test
    public void newsComments() throws Exception {
        CustomNewsComment adapter = new CustomNewsComment(activity, ID, NAME, TEXT, PATH);
        adapter.url = url;
        // The comment adapters put the names in R.id.name and fall back to NO_IMAGE_FOUND instead
        // of NO_IMAGE.
        View[] rows = assertRows(adapter, NAME, NO_IMAGE_FOUND);
        assertEquals("Second", ((TextView) rows[1].findViewById(R.id.comment)).getText().toString());
    }

    @Test
    public void videoComments() throws Exception {
        CustomVideoComment adapter = new CustomVideoComment(activity, ID, NAME, TEXT, PATH);
        adapter.url = url;
        View[] rows = assertRows(adapter, NAME, NO_IMAGE_FOUND);
        assertEquals("First", ((TextView) rows[0].findViewById(R.id.comment)).getText().toString());
    }

    // A pending download shows no_image, in the comment adapters too, then the fetched picture.
    @Test
    public void placeholderShowsUntilThePictureArrives() throws Exception {
        CustomNewsList news = new CustomNewsList(activity, ID, TEXT, PATH);
        CustomNewsComment comments = new CustomNewsComment(activity, ID, NAME, TEXT, PATH);
        news.url = comments.url = url;
        for (ArrayAdapter<String> adapter : new ArrayAdapter[] {news, comments}) {
            View row = adapter.getView(0, null, list);
            // The colour is read straight after getView, before the main looper is idled, so it is
            // the placeholder and not yet the download.
            assertEquals(Integer.toHexString(NO_IMAGE), Integer.toHexString(colour(row)));
            assertPicture(row, PICTURE);
        }
    }

    @Test
    public void recycledRowIsBoundToTheNewRow() throws Exception {
        CustomNewsComment adapter = new CustomNewsComment(activity, ID, NAME, TEXT, PATH);
        adapter.url = url;
        View row = adapter.getView(0, null, list);
        assertPicture(row, PICTURE);
        // Passing row as convertView checks that the adapter reuses it rather than inflating a new
        // view.
        assertSame(row, adapter.getView(1, row, list));
        assertEquals("Bob", ((TextView) row.findViewById(R.id.name)).getText().toString());
        assertEquals("Second", ((TextView) row.findViewById(R.id.comment)).getText().toString());
        // The reused view must drop row 0's loaded picture and show row 1's fallback.
        assertPicture(row, NO_IMAGE_FOUND);
    }

    private View[] assertRows(ArrayAdapter<String> adapter, String[] names, int noPicture)
            throws Exception {
        list.setAdapter(adapter);
        // Without an exact measure and layout the ListView creates no child rows. 800 pixels of
        // height leaves room for both rows.
        list.measure(makeMeasureSpec(480, EXACTLY), makeMeasureSpec(800, EXACTLY));
        list.layout(0, 0, 480, 800);
        assertEquals(ID.length, list.getChildCount());
        // The child count has just been checked as 2, so both indexes exist.
        View[] rows = {list.getChildAt(0), list.getChildAt(1)};
        for (int i = 0; i < rows.length; i++) {
            assertEquals(names[i], ((TextView) rows[i].findViewById(R.id.name)).getText().toString());
        }
        assertPicture(rows[0], PICTURE);
        assertPicture(rows[1], noPicture);
        return rows;
    }

    private static void assertPicture(View row, int expected) throws InterruptedException {
        // Each pass idles the main looper, which gives Glide's main-thread callbacks a chance to
        // set the image, then sleeps. There are up to 200 passes of 25 ms, so about five seconds,
        // before the final assert.
        for (int i = 0; i < 200 && colour(row) != expected; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // The colours are compared as hex strings so a failure shows readable ARGB values.
        assertEquals(Integer.toHexString(expected), Integer.toHexString(colour(row)));
    }

    private static int colour(View row) {
        Drawable drawable = ((ImageView) row.findViewById(R.id.img)).getDrawable();
        // Reports 0 when the view holds no bitmap yet. 0 matches none of the three expected
        // colours, so polling goes on.
        return drawable instanceof BitmapDrawable
                ? ((BitmapDrawable) drawable).getBitmap().getPixel(0, 0) : 0;
    }
}
