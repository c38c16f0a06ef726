package app.core;

import com.brarofen.logv3.model.packages.ExtraPackage;
import com.brarofen.logv3.model.packages.ViewLogPackage;

/**
 * The view log and extra package builders made from one tree.
 */
public class BuilderPair {
  public final ViewLogPackage.Builder viewLogBuilder;
  public final ExtraPackage.Builder extraBuilder;

  public BuilderPair(ViewLogPackage.Builder viewLogBuilder, ExtraPackage.Builder extraBuilder) {
    this.viewLogBuilder = viewLogBuilder;
    this.extraBuilder = extraBuilder;
  }
}
