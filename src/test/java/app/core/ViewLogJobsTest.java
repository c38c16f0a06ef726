package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarofen.logv3.model.packages.LogReportEvent;
import com.brarofen.logv3.model.packages.ViewLogPackage;
import com.brarofen.logv3.toolkit.DropDownListView;
import com.brarofen.logv3.toolkit.cardshow.CardShowListView;
import com.brarofen.musicx.Host;
import com.brarofen.musicx.R;
import com.brarofen.musicx.manager.log.ui.LogModule;
import com.brarofen.musicx.manager.navigation.NavigationManager;
import com.brarofen.musicx.manager.navigation.NavigationParams;
import com.brarofen.musicx.ui.OksActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import standin.StandInServer;

/**
 * Click, page-show and card-show logging, from a launch of the app: tagged views of a
 * screen give v3 events at the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewLogJobsTest {

  private StandInServer server;

  @Before
  public void setUp() throws Exception {
    server = StandInServer.start(0);
    Host.network(ConnectivityManager.TYPE_WIFI);
  }

  @After
  public void tearDown() {
    server.stop();
  }

  private static Activity openSetting() {
    Intent intent = NavigationManager.createIntent(RuntimeEnvironment.getApplication(),
        NavigationManager.PageName.SETTING,
        NavigationParams.builder().setAddToBackStack(true).build());
    Activity activity = Robolectric.buildActivity(OksActivity.class, intent).setup().get();
    activity.getFragmentManager().executePendingTransactions();
    ShadowLooper.idleMainLooper();
    return activity;
  }

  /** The v3 events of one kind (0 click, 1 page show, 2 card show), waiting for at least n. */
  private List<ViewLogPackage> events(int kind, int n) throws Exception {
    List<ViewLogPackage> found = new ArrayList<ViewLogPackage>();
    for (int tries = 0; tries < 100 && found.size() < n; tries++) {
      found.clear();
      for (LogReportEvent event : LogUploads.v3Events(server, 1)) {
        ViewLogPackage log = kind == 0 ? event.click_event
            : kind == 1 ? event.show_event : event.card_show_event;
        if (log != null) {
          found.add(log);
        }
      }
      Thread.sleep(50);
    }
    return found;
  }

  // The settings page shown gives its page show; a click on its feedback link one event.
  @Test
  public void pageShowThenClickOnTaggedViewSendItsEvents() throws Exception {
    Activity activity = openSetting();
    assertEquals("musicx/setting", events(1, 1).get(0).url_package.url);

    activity.findViewById(R.id.feedback_view).performClick();

    List<ViewLogPackage> clicks = events(0, 1);
    assertEquals(1, clicks.size());
    ViewLogPackage click = clicks.get(0);
    assertEquals(ViewLogPackage.Element.TEXT_LINK, click.element);
    assertEquals(ViewLogPackage.Action.REDIRECT, click.action);
    assertEquals(activity.getString(R.string.setting_feedback), click.name);
    assertEquals("musicx/setting", click.url_package.url);
  }

  @Test
  public void popupItemIsLoggedUnderItsAnchor() throws Exception {
    Activity activity = openSetting();
    View anchor = activity.findViewById(R.id.feedback_view);
    ViewLogHelper.log(anchor, LogModule.DETAIL);
    DropDownListView popup = new DropDownListView(activity);
    popup.setAnchorView(anchor);
    ViewLogHelper.log(popup, LogModule.FILTER);
    ViewLogHelper.logElement(popup, ViewLogPackage.Element.MENU_ITEM,
        ViewLogPackage.Action.SELECT, "sort");

    LogManager.getInstance().logClick(popup);

    ViewLogPackage click = events(0, 1).get(0);
    assertEquals("detail.filter", click.module);
    assertEquals("musicx/setting", click.url_package.url);
    assertEquals("sort", click.name);
  }

  // No screen of the app holds a card list, so one is put on the launched screen.
  @Test
  public void eachShownCardIsLoggedOnceAfterStayingOnScreen() throws Exception {
    Activity activity = Robolectric.buildActivity(OksActivity.class).setup().get();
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
    ((ViewGroup) activity.findViewById(android.R.id.content)).addView(list,
        new LinearLayout.LayoutParams(300, 600));
    ShadowLooper.idleMainLooper();
    list.setNeedLogCardShow(true);
    ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
    // a second start within the same tracking session logs nothing new
    list.startTracking();
    ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);

    List<ViewLogPackage> cards = events(2, 2);
    Set<String> names = new HashSet<String>();
    for (ViewLogPackage card : cards) {
      assertEquals(ViewLogPackage.Element.CARD, card.element);
      names.add(card.name);
    }
    assertEquals(2, cards.size());
    assertEquals(new HashSet<String>(Arrays.asList("a", "b")), names);
    assertTrue(cards.get(0).url_package.url.startsWith("musicx"));
  }
}
