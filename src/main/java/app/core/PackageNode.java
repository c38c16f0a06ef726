package app.core;

import com.brarofen.logv3.model.packages.ExtraPackage;
import com.brarofen.logv3.model.packages.UrlPackage;
import com.brarofen.logv3.model.packages.ViewLogPackage;

import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

/**
 * One node of a view log tree: what a logged view adds (module label, page, vertical, record).
 */
public class PackageNode {

  private final String label;
  private PackageNode parent;
  private final List<PackageNode> children = new ArrayList<PackageNode>();
  private UrlPackage.Vertical vertical;
  private TextItem category;
  private String title;
  private List<BasicNameValuePair> params;
  private LogRecord options;
  private ViewLogPackage.IndexPackage indexPackage;
  private ExtraPackage.Builder extraBuilder;

  public PackageNode(String label) {
    this(label, null);
  }

  public PackageNode(String label, PackageNode parent) {
    this.label = label;
    this.parent = parent;
  }

  public String getLabel() {
    return label;
  }

  public PackageNode getParent() {
    return parent;
  }

  public List<PackageNode> getChildren() {
    return children;
  }

  public void addChild(PackageNode child) {
    children.add(child);
    child.parent = this;
  }

  public UrlPackage.Vertical getVertical() {
    return vertical;
  }

  public void setVertical(UrlPackage.Vertical vertical) {
    this.vertical = vertical;
  }

  public TextItem getCategory() {
    return category;
  }

  public void setCategory(TextItem category) {
    this.category = category;
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public List<BasicNameValuePair> getParams() {
    return params;
  }

  public void setParams(List<BasicNameValuePair> params) {
    this.params = params;
  }

  public LogRecord getOptions() {
    return options;
  }

  public void setOptions(LogRecord options) {
    this.options = options;
  }

  public ViewLogPackage.IndexPackage getIndexPackage() {
    return indexPackage;
  }

  public void setIndexPackage(ViewLogPackage.IndexPackage indexPackage) {
    this.indexPackage = indexPackage;
  }

  public ExtraPackage.Builder getExtraBuilder() {
    return extraBuilder;
  }

  public void setExtraBuilder(ExtraPackage.Builder extraBuilder) {
    this.extraBuilder = extraBuilder;
  }
}
