/*
 * Carries the options for one navigation: fragment arguments, a back-stack flag, a NavigationMode,
 * four transition animation resources and a launch source. Values are set through the Builder. The
 * object crosses intent boundaries as a Parcelable, so writeToParcel and the Parcel constructor
 * must agree field by field and in the same order.
 */
package com.brarofen.musicx.manager.navigation;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.brarofen.logv3.model.packages.LaunchSourcePackage;

import app.core.NavigationParamsCreator;

public class NavigationParams implements Parcelable {

  public static final Parcelable.Creator<NavigationParams> CREATOR = new NavigationParamsCreator();

  private Bundle arguments;
  private boolean addToBackStack = false;
  private NavigationMode navigationMode = NavigationMode.STANDARD;
  private int enterAnim;
  private int exitAnim;
  private int popEnterAnim;
  private int popExitAnim;
  private LaunchSourcePackage.Source launchSource;

  // Entry point for the parcel creator
  public NavigationParams(Parcel source, NavigationParamsCreator creator) {
    this(source);
  }

  /**
   * Reads fields in exactly the order writeToParcel writes them. Reordering either side corrupts
   * every later field.
   */
  private NavigationParams(Parcel source) {
    arguments = source.readBundle();
    // The back-stack flag travels as a one-element boolean array, so a one-slot array is supplied
    // to read it into.
    boolean[] flags = new boolean[1];
    source.readBooleanArray(flags);
    addToBackStack = flags[0];
    // The mode travels by constant name. writeToParcel can call name() without a null check
    // because the Builder path replaces a null mode with STANDARD.
    navigationMode = NavigationMode.valueOf(source.readString());
    enterAnim = source.readInt();
    exitAnim = source.readInt();
    popEnterAnim = source.readInt();
    popExitAnim = source.readInt();
    // launchSource is written as a Serializable and may be null, in which case null is read back.
    launchSource = (LaunchSourcePackage.Source) source.readSerializable();
  }

  public int describeContents() {
    return 0;
  }

  public void writeToParcel(Parcel dest, int flags) {
    dest.writeBundle(arguments);
    dest.writeBooleanArray(new boolean[] {addToBackStack});
    dest.writeString(navigationMode.name());
    dest.writeInt(enterAnim);
    dest.writeInt(exitAnim);
    dest.writeInt(popEnterAnim);
    dest.writeInt(popExitAnim);
    dest.writeSerializable(launchSource);
  }

  public static Builder builder() {
    return new Builder();
  }

  public static class Builder {
    private Bundle arguments;
    private boolean addToBackStack;
    private NavigationMode navigationMode;
    private int enterAnim;
    private int exitAnim;
    private int popEnterAnim;
    private int popExitAnim;
    private LaunchSourcePackage.Source launchSource;

    /**
     * A zero for any value means no animation for that transition when showPage passes it to
     * setCustomAnimations.
     */
    public Builder setAnimations(int enterAnim, int exitAnim, int popEnterAnim, int popExitAnim) {
      this.enterAnim = enterAnim;
      this.exitAnim = exitAnim;
      this.popEnterAnim = popEnterAnim;
      this.popExitAnim = popExitAnim;
      return this;
    }

    public Builder setLaunchSource(LaunchSourcePackage.Source launchSource) {
      this.launchSource = launchSource;
      return this;
    }

    public Builder setAddToBackStack(boolean addToBackStack) {
      this.addToBackStack = addToBackStack;
      return this;
    }

    public Builder setNavigationMode(NavigationMode navigationMode) {
      this.navigationMode = navigationMode;
      return this;
    }

    /**
     * The Bundle is stored by reference, not copied, so later changes by the caller are visible
     * through getArguments.
     */
    public Builder setArguments(Bundle arguments) {
      this.arguments = arguments;
      return this;
    }

    public NavigationParams build() {
      return new NavigationParams(this);
    }
  }

  private NavigationParams(Builder builder) {
    arguments = builder.arguments;
    addToBackStack = builder.addToBackStack;
    // An unset mode becomes STANDARD, so getNavigationMode never returns null for built params and
    // showPage's switch always has a value.
    navigationMode = builder.navigationMode == null ? NavigationMode.STANDARD : builder.navigationMode;
    enterAnim = builder.enterAnim;
    exitAnim = builder.exitAnim;
    popEnterAnim = builder.popEnterAnim;
    popExitAnim = builder.popExitAnim;
    this.launchSource = builder.launchSource;
  }

  public Bundle getArguments() {
    return arguments;
  }

  public boolean isAddToBackStack() {
    return addToBackStack;
  }

  public NavigationMode getNavigationMode() {
    return navigationMode;
  }

  public int getEnterAnim() {
    return enterAnim;
  }

  public int getExitAnim() {
    return exitAnim;
  }

  public int getPopEnterAnim() {
    return popEnterAnim;
  }

  public int getPopExitAnim() {
    return popExitAnim;
  }

  public LaunchSourcePackage.Source getLaunchSource() {
    return launchSource;
  }
}
