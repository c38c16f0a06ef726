package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.JsonObject;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.StandInServer;

/** Feedback tickets: posted to the ticket API as JSON; a failed post is reported as a failure. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TicketServiceTest {

  @Rule public TemporaryFolder tmp = new TemporaryFolder();
  private StandInServer server;

  @Before
  public void setUp() throws Exception {
    server = StandInServer.start(0);
  }

  @After
  public void tearDown() {
    server.stop();
  }

  /** Sends through the request layer, as the feedback page's content item does. */
  private ContentHolder holder(final boolean reachable) {
    final DataCache dataCache = new DataCache(tmp.getRoot().getPath());
    return new ContentHolder() {
      @Override
      public String getTitle() {
        return "FROM_MUSICX";
      }

      @Override
      public ContentItem getContent() {
        return new ContentItem() {
          @Override
          public HttpResponse execute(HttpPost post) throws ExecutionException {
            if (!reachable) {
              throw new ExecutionException("no route", null);
            }
            TicketDelegate delegate = new TicketDelegate();
            delegate.setHttpPost(post);
            return dataCache.execute(delegate);
          }
        };
      }
    };
  }

  private boolean submit(boolean reachable) throws InterruptedException {
    final CountDownLatch done = new CountDownLatch(1);
    final AtomicBoolean result = new AtomicBoolean();
    new TicketService(holder(reachable)).submit(null, "bug_report", "user.not@tell.us",
        "It stops", "scene info", new TicketService.TicketCallback() {
          @Override
          public void onResult(boolean ok) {
            result.set(ok);
            done.countDown();
          }
        });
    assertTrue(done.await(10, TimeUnit.SECONDS));
    return result.get();
  }

  @Test
  public void ticketReachesTheTicketApi() throws Exception {
    assertTrue(submit(true));
    assertEquals(1, server.tickets().size());
    JsonObject request = server.tickets().get(0).getAsJsonObject("request");
    assertEquals("FROM_MUSICX bug_report", request.get("subject").getAsString());
    assertEquals("user.not@tell.us",
        request.getAsJsonObject("requester").get("email").getAsString());
    assertEquals("It stops\nscene info",
        request.getAsJsonObject("comment").get("body").getAsString());
  }

  @Test
  public void failedPostIsReportedAsFailure() throws Exception {
    assertFalse(submit(false));
    assertEquals(0, server.tickets().size());
  }
}
