/*
 * Holds the result of a location lookup: a list of points of interest, an AMap exception, and a
 * description string, each set through package-private setters.
 */
package app.core;

import com.amap.api.location.core.AMapLocException;

import java.util.List;

public class LocationResult {

  private List<MetadataHolder> pois;
  private AMapLocException exception;
  private String description;

  void setException(AMapLocException e) {
    this.exception = e;
  }

  void setDescription(String s) {
    this.description = s;
  }

  void setPois(List<MetadataHolder> pois) {
    this.pois = pois;
  }
}
