/*
 * Finds a page's touch-icon link on a newly started thread. The page is fetched with Jsoup, and
 * the callback gets the href of the first link element whose rel is "apple-touch-icon-precomposed"
 * or "apple-touch-icon". If neither is found, the callback gets null. It runs on that worker
 * thread, not the UI thread, and an IOException means it is never called.
 */
package com.talsanor.dianyixia.util;

import java.io.IOException;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class CatchPic {

	public interface CatchListener {
		public void fetchData(String photoUrl);
	}

	public static void fetch(final String url, final CatchListener callback) {
		// A null url starts no thread and never calls the callback.
		if (url != null) {
			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Document doc = Jsoup.connect(url).get();
						String photourl = null;
						Elements image = doc.select("link[href]");
						for (Element el : image) {
							Logs.i("el", el.toString());
							String desireStr = el.attr("rel").toString();
							if (desireStr
									.equals("apple-touch-icon-precomposed")) {
								// The href is passed as written, so it may be relative to the
								// page.
								photourl = el.attr("href").toString();
								Logs.i("photoUrl", photourl + "-----------------");
								break;
							} else if (desireStr.equals("apple-touch-icon")) {
								photourl = el.attr("href").toString();
								break;
							}
						}
						callback.fetchData(photourl);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			});
			thread.start();
		}

	}
}
