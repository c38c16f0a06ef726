package app.core;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.brarofen.log.R;
import com.brarofen.logv3.LogSender;
import com.brarofen.logv3.model.packages.ConsumptionEvent;
import com.brarofen.logv3.model.packages.ContentPackage;
import com.brarofen.logv3.model.packages.ExtraPackage;
import com.brarofen.logv3.model.packages.FeedPackage;
import com.brarofen.logv3.model.packages.LogReportEvent;
import com.brarofen.logv3.model.packages.UrlPackage;
import com.brarofen.logv3.model.packages.ViewLogPackage;
import com.brarofen.logv3.toolkit.LaunchLogger;
import com.brarofen.logv3.toolkit.cardshow.CardShowListView;
import com.brarofen.logv3.toolkit.treebuilder.PopupLogTreeBuilder;

import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * The v3 view log: views are tagged with what they show (module, page, element, extras) and a
 * click, page show or card show of a view builds the tree of tags above it into one event.
 */
public class LogManager {

  private static final String TAG = "LogManager";
  private static volatile LogManager instance;

  private final LogReporterV3 reporter;
  private final ViewLogTreeBuilder defaultTreeBuilder = new DefaultViewLogTreeBuilder();
  private final ViewLogTreeBuilder popupTreeBuilder = new PopupLogTreeBuilder();
  private final PackageBuilderFactory builderFactory = new ViewLogBuilder();
  private final EventLogger eventLogger = new EventLogger();
  private final LaunchLogger launchLogger;

  private LogManager(Context context, BaseLogConfig config) {
    LogSender sender = new LogSender(context);
    reporter = new LogReporterV3(context, sender, config, sender);
    launchLogger = new LaunchLogger(reporter, config);
  }

  public static synchronized void initialize(Context context, BaseLogConfig config) {
    Context appContext = context.getApplicationContext();
    instance = new LogManager(appContext != null ? appContext : context, config);
  }

  public static LogManager getInstance() {
    return instance;
  }

  // ---- view tag readers ----

  public static String getLabel(View view) {
    return (String) view.getTag(R.id.tag_log_module);
  }

  public static UrlPackage.Vertical getVertical(View view) {
    return (UrlPackage.Vertical) view.getTag(R.id.tag_log_page_vertical);
  }

  public static TextItem getTextItem(View view) {
    return (TextItem) view.getTag(R.id.tag_log_page_uri);
  }

  public static String getTitle(View view) {
    return (String) view.getTag(R.id.tag_log_page_uri_anchor);
  }

  @SuppressWarnings("unchecked")
  public static List<BasicNameValuePair> getParams(View view) {
    return (List<BasicNameValuePair>) view.getTag(R.id.tag_log_page_uri_params);
  }

  public static LogRecord getRecord(View view) {
    return (LogRecord) view.getTag(R.id.tag_log_view_packages);
  }

  public static ViewLogPackage.IndexPackage getIndexPackage(View view) {
    return (ViewLogPackage.IndexPackage) view.getTag(R.id.tag_log_index_packages);
  }

  public static ExtraPackage.Builder getExtraBuilder(View view) {
    return (ExtraPackage.Builder) view.getTag(R.id.tag_log_extra_packages);
  }

  public static boolean isHidden(View view) {
    return Boolean.TRUE.equals(view.getTag(R.id.tag_log_forbidden_page_show));
  }

  public static boolean isExcluded(ViewGroup viewGroup) {
    return isHidden(viewGroup);
  }

  /**
   * Card shows are logged unless the view is tagged off.
   */
  public static boolean isExposable(View view) {
    return !Boolean.FALSE.equals(view.getTag(R.id.tag_log_view_enable_card_show));
  }

  public static boolean isExposureEnabled(View view) {
    return isExposable(view);
  }

  // ---- view taggers ----

  public void logModule(View view, String module) {
    view.setTag(R.id.tag_log_module, module);
  }

  public void logText(View view, TextItem item) {
    view.setTag(R.id.tag_log_page_uri, item);
  }

  public void logElement(View view, ViewLogPackage.Element element, ViewLogPackage.Action action,
      String label) {
    view.setTag(R.id.tag_log_view_packages,
        new LogRecord(element, action, getVertical(view), label));
  }

  public void logFeed(View view, FeedPackage feedPackage) {
    obtainExtraBuilder(view).feed_package(feedPackage);
  }

  public void logContent(View view, ContentPackage contentPackage) {
    obtainExtraBuilder(view).content_package(contentPackage);
  }

  public void setViewHidden(View view, boolean hidden) {
    view.setTag(R.id.tag_log_forbidden_page_show, hidden);
  }

  private static ExtraPackage.Builder obtainExtraBuilder(View view) {
    ExtraPackage.Builder builder = getExtraBuilder(view);
    if (builder == null) {
      builder = new ExtraPackage.Builder();
      view.setTag(R.id.tag_log_extra_packages, builder);
    }
    return builder;
  }

  // ---- events ----

  public void logClick(View view) {
    LogReportEvent.Builder event = buildViewEvent(view, true);
    if (event != null) {
      reporter.onEvent(event);
    }
  }

  public void logCardShow(View view) {
    LogReportEvent.Builder event = buildViewEvent(view, true);
    if (event != null) {
      reporter.onEvent(event.card_show_event(event.click_event).click_event(null));
    }
  }

  public void logExposure(View view) {
    logCardShow(view);
  }

  /**
   * Tags the view as a page (vertical, page uri, query params) and logs a show of that page.
   */
  public void logViewItem(View view, UrlPackage.Vertical vertical, TextItem item,
      BasicNameValuePair... params) {
    if (vertical != null) {
      view.setTag(R.id.tag_log_page_vertical, vertical);
    }
    logText(view, item);
    if (params != null && params.length > 0) {
      view.setTag(R.id.tag_log_page_uri_params,
          new LinkedList<BasicNameValuePair>(Arrays.asList(params)));
    }
    if (getRecord(view) == null) {
      view.setTag(R.id.tag_log_view_packages,
          new LogRecord(null, null, vertical, item == null ? null : item.getText()));
    }
    LogReportEvent.Builder event = buildViewEvent(view, false);
    if (event != null) {
      reporter.onEvent(event.show_event(event.click_event).click_event(null));
    }
  }

  public void logConsumptionEvent(ConsumptionEvent.Builder consumption,
      ExtraPackage.Builder extra) {
    reporter.onEvent(new LogReportEvent.Builder().consumption_event(consumption.build())
        .extra_package(extra == null ? null : extra.build()));
  }

  /**
   * Builds the tree above the view (through the popup anchor for popup items); the view log goes
   * into click_event for the caller to move. Null when the view can't be logged.
   */
  private LogReportEvent.Builder buildViewEvent(View view, boolean mustBeAttached) {
    try {
      if (mustBeAttached) {
        ViewUtils2.checkAttachedToDecorView(view);
      }
      ViewLogTreeBuilder treeBuilder = PopupLogTreeBuilder.findDropDownListView(view) != null
          ? popupTreeBuilder : defaultTreeBuilder;
      BuilderPair pair = builderFactory.createBuilders(treeBuilder.buildTree(view));
      return new LogReportEvent.Builder().click_event(pair.viewLogBuilder.build())
          .extra_package(pair.extraBuilder.build());
    } catch (RuntimeException e) {
      Log.w(TAG, "view not logged: " + e.getMessage());
      return null;
    }
  }

  /**
   * Starts card show tracking of the lists now on screen in the activity, e.g. after a pager
   * showed another page.
   */
  public void checkExposure(Context context) {
    if (!(context instanceof Activity) || ((Activity) context).getWindow() == null) {
      return;
    }
    List<View> queue = new ArrayList<View>();
    queue.add(((Activity) context).getWindow().getDecorView());
    while (!queue.isEmpty()) {
      View view = queue.remove(queue.size() - 1);
      if (view instanceof CardShowListView) {
        ((CardShowListView) view).startTracking();
      }
      if (view instanceof ViewGroup) {
        ViewGroup group = (ViewGroup) view;
        for (int i = 0; i < group.getChildCount(); i++) {
          queue.add(group.getChildAt(i));
        }
      }
    }
  }

  public EventLogger getEventLogger() {
    return eventLogger;
  }

  public LaunchLogger getLaunchLogger() {
    return launchLogger;
  }
}
