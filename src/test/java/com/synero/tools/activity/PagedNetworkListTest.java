/*
 * Runs the library's demo network list against a local HTTP server that logs every page number it
 * is asked for. Each page returns two rows, and one chosen page can be made to fail once with a
 * 500. The tests call load-more and refresh on the list and wait on the main looper for rows. They
 * then compare the row titles and the order of requested pages.
 */
package com.synero.tools.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.synero.tools.demo.DomeNetWorkRefreshListView;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The paged network list asks for page 1, then page 2 on load-more and appends its rows. */
@RunWith(RobolectricTestRunner.class)
public class PagedNetworkListTest {

	/**
	 * Static because LocalList is built by Robolectric and has no reference to the test instance.
	 * startServer sets it before each test.
	 */
	static String base;
	private HttpServer server;
	/**
	 * The page numbers in the order they were asked for. The server's handler thread appends to it
	 * under its lock.
	 */
	private final List<String> pages = new ArrayList<String>();
	/**
	 * Set by the test thread, then read and cleared by the handler thread, so it is volatile. It
	 * causes a single failure only.
	 */
	private volatile String failPage;

	/** the library's demo list, pointed at the local server */
	public static class LocalList extends DomeNetWorkRefreshListView {
		@Override
		protected String getUrl() {
			// The list adds the page number after page=.
			return base + "/project/list?page=";
		}
	}

	@Before
	public void startServer() throws Exception {
		// Port 0 makes the system pick a free port, which is read back into base below.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/project/list", exchange -> {
			// Turns the query page=2 into 2.
			String page = exchange.getRequestURI().getQuery().replace("page=", "");
			synchronized (pages) {
				pages.add(page);
			}
			// Fails the matching page once and clears failPage, so asking for the same page again
			// succeeds.
			if (page.equals(failPage)) {
				failPage = null;
				exchange.sendResponseHeaders(500, -1);
				exchange.close();
				return;
			}
			// Every page returns two rows titled p plus the page number plus a or b, so page 2
			// gives p2a and p2b.
			String json = "{\"code\":1,\"msg\":\"\",\"data\":{\"list\":[{\"title\":\"p" + page + "a\"},{\"title\":\"p"
					+ page + "b\"}]}}";
			byte[] out = json.getBytes("UTF-8");
			exchange.sendResponseHeaders(200, out.length);
			OutputStream os = exchange.getResponseBody();
			os.write(out);
			os.close();
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	/**
	 * Polls up to 100 times, 50 ms apart, for about five seconds in all, and idles the main looper
	 * each time so responses posted there are applied. The last idle runs any pending UI work even
	 * when the count already matched. This method never fails on its own; the assertions after it
	 * do.
	 */
	private void waitForRows(XRefreshListView list, int rows) throws InterruptedException {
		for (int i = 0; i < 100 && list.mListMap.size() != rows; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String titles(XRefreshListView list) {
		StringBuilder sb = new StringBuilder();
		for (Map<String, Object> row : list.mListMap) {
			// Each row keeps its title under TEXT.
			sb.append(row.get("TEXT")).append(' ');
		}
		return sb.toString().trim();
	}

	@Test
	public void pageOneThenPageTwoAppends() throws Exception {
		LocalList list = Robolectric.buildActivity(LocalList.class).setup().get();
		waitForRows(list, 2);
		assertEquals("p1a p1b", titles(list));

		list.onLoadMore();
		waitForRows(list, 4);
		assertEquals("[1, 2]", pages.toString());
		assertEquals("p1a p1b p2a p2b", titles(list));
		assertEquals(4, list.mPullRefreshListView.getAdapter().getCount());

		// Refresh asks for page 1 again and replaces the rows instead of adding to them.
		list.onRefresh();
		waitForRows(list, 2);
		assertEquals("[1, 2, 1]", pages.toString());
		assertEquals("p1a p1b", titles(list));
	}

	@Test
	public void aPageWhoseRequestFailedIsAskedForAgain() throws Exception {
		failPage = "2";
		LocalList list = Robolectric.buildActivity(LocalList.class).setup().get();
		waitForRows(list, 2);

		list.onLoadMore(); // page 2 fails
		// A failed page adds no rows, so this waits on the server's log until page 2 has been
		// requested.
		for (int i = 0; i < 100 && pages.size() < 2; i++) {
			Thread.sleep(50);
		}
		// Gives the 500 reply time to arrive and be handled on the main looper before the list is
		// asked for more again.
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		list.onLoadMore(); // the user pulls up again
		waitForRows(list, 4);
		// Page 2 is requested twice, and its rows appear only once.
		assertEquals("[1, 2, 2]", pages.toString());
		assertEquals("p1a p1b p2a p2b", titles(list));
	}
}
