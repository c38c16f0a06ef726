package app.core;

import static org.junit.Assert.assertEquals;

import com.brarofen.logv3.model.packages.ViewLogPackage;

import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/** Page-URI and module-path rules of the view log tree (click and page-show logs rest on them). */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ViewLogBuilderTest {

  @Test
  public void treeGivesPageUrlModulePathAndRecord() {
    PackageNode root = new PackageNode(null);
    PackageNode app = new PackageNode(null, root);
    app.setCategory(new TextItem("musicx"));
    root.addChild(app);
    PackageNode page = new PackageNode("list", app);
    page.setCategory(new TextItem("setting"));
    page.setParams(Arrays.asList(new BasicNameValuePair("q", "a b")));
    page.setTitle("top");
    app.addChild(page);
    PackageNode module = new PackageNode("list", page);
    page.addChild(module);
    PackageNode item = new PackageNode("row", module);
    item.setOptions(new LogRecord(ViewLogPackage.Element.BUTTON, ViewLogPackage.Action.OPEN,
        null, "ok"));
    module.addChild(item);

    ViewLogPackage log = new ViewLogBuilder().createBuilders(root).viewLogBuilder.build();

    assertEquals("musicx/setting?q=a+b#top", log.url_package.url);
    assertEquals("musicx/setting?q=#top", log.url_package.normalized_url);
    // equal labels next to each other collapse into one
    assertEquals("list.row", log.module);
    assertEquals("ok", log.name);
    assertEquals(ViewLogPackage.Element.BUTTON, log.element);
    assertEquals(ViewLogPackage.Action.OPEN, log.action);
  }

  @Test(expected = RuntimeException.class)
  public void twoSiblingPagesAreRejected() {
    PackageNode root = new PackageNode(null);
    PackageNode a = new PackageNode(null, root);
    a.setCategory(new TextItem("a"));
    a.setOptions(new LogRecord(null, null, null, null));
    PackageNode b = new PackageNode(null, root);
    b.setCategory(new TextItem("b"));
    root.addChild(a);
    root.addChild(b);
    new ViewLogBuilder().createBuilders(root);
  }
}
