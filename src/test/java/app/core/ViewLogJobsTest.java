package app.core;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarofen.logv3.model.packages.ClientPackage;
import com.brarofen.logv3.model.packages.LaunchSourcePackage;
import com.brarofen.logv3.model.packages.LogReportEvent;
import com.brarofen.logv3.model.packages.ViewLogPackage;
import com.brarofen.logv3.toolkit.cardshow.CardShowListView;
import com.brarofen.musicx.manager.log.ui.LogModule;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import standin.StandInServer;

/**
 * L4 click, L5 page-show and L6 card-show logging: tagged views of a screen give v3 events at the
 * stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ViewLogJobsTest {

  private StandInServer server;
  private Activity activity;
  private LinearLayout page;
  private Button button;

  @Before
  public void setUp() throws Exception {
    server = StandInServer.start(0);
    LogUploads.onWifi();
    LogManager.initialize(RuntimeEnvironment.getApplication(), new BaseLogConfig() {
      @Override
      protected String getUdid() {
        return "u1";
      }

      @Override
      protected ClientPackage.Product getProduct() {
        return ClientPackage.Product.MUSIC_X;
      }

      @Override
      protected String getVersionName() {
        return "1.0";
      }

      @Override
      protected String getChannel() {
        return "test";
      }

      @Override
      protected String getUserId() {
        return null;
      }

      @Override
      public String getAppKey() {
        return "musicx";
      }

      @Override
      public LaunchSourcePackage getLaunchSource(Intent intent) {
        return new LaunchSourcePackage.Builder().source(LaunchSourcePackage.Source.UNKNOWN).build();
      }
    });
    activity = Robolectric.buildActivity(Activity.class).setup().get();
    page = new LinearLayout(activity);
    button = new Button(activity);
    page.addView(button);
    activity.setContentView(page);
    ViewLogHelper.logText(activity.getWindow().getDecorView(), "musicx");
  }

  @After
  public void tearDown() {
    server.stop();
  }

  @Test
  public void clickOnTaggedViewSendsOneEventWithItsElementAndPage() throws Exception {
    ViewLogHelper.log(page, LogModule.DETAIL);
    ViewLogHelper.logElement(button, ViewLogPackage.Element.BUTTON, ViewLogPackage.Action.OPEN,
        "feedback");

    LogManager.getInstance().logClick(button);

    List<LogReportEvent> events = LogUploads.v3Events(server, 1);
    assertEquals(1, events.size());
    ViewLogPackage click = events.get(0).click_event;
    assertEquals(ViewLogPackage.Element.BUTTON, click.element);
    assertEquals(ViewLogPackage.Action.OPEN, click.action);
    assertEquals("feedback", click.name);
    assertEquals("detail", click.module);
    assertEquals("musicx", click.url_package.url);
    assertEquals("u1", events.get(0).common_package.udid);
  }

  @Test
  public void pageShowSendsThePagePathUnderTheActivity() throws Exception {
    LogManager.getInstance().logViewItem(page, null, new TextItem("setting"));

    List<LogReportEvent> events = LogUploads.v3Events(server, 1);
    assertEquals("musicx/setting", events.get(0).show_event.url_package.url);
  }

  @Test
  public void eachShownCardIsLoggedOnceAfterStayingOnScreen() throws Exception {
    CardShowListView list = new CardShowListView(activity);
    list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
        Arrays.asList("a", "b")) {
      @Override
      public long getItemId(int position) {
        return position + 100;
      }

      @Override
      public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) super.getView(position, convertView, parent);
        ViewLogHelper.logElement(view, ViewLogPackage.Element.CARD, null, getItem(position));
        return view;
      }
    });
    page.addView(list, new LinearLayout.LayoutParams(300, 600));
    ShadowLooper.idleMainLooper();
    list.setNeedLogCardShow(true);
    ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
    // a second start within the same tracking session logs nothing new
    list.startTracking();
    ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);

    List<LogReportEvent> events = LogUploads.v3Events(server, 2);
    Set<String> names = new HashSet<String>();
    for (LogReportEvent event : events) {
      assertEquals(ViewLogPackage.Element.CARD, event.card_show_event.element);
      names.add(event.card_show_event.name);
    }
    assertEquals(2, events.size());
    assertEquals(new HashSet<String>(Arrays.asList("a", "b")), names);
  }
}
