/*
 * Describes a download-list filter as a list of conditions over table columns. Each condition
 * names an area mapped to a column, an operator and its values as strings. FilterBuilder appends
 * conditions through the add methods and their set aliases, and it records an optional sort order.
 * build rejects multi-value content or status conditions when a size condition is present. Readers
 * then take getConditions and isSortNewestFirst to form their query.
 */
package com.brarofen.download.rpc;

import android.text.TextUtils;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

//这是下载列表的过滤器
public class InnerDownloadFilter {
  
  /**
   * This initial list is replaced by the constructor argument, which is the builder's own list and
   * is not copied.
   */
  private List<FilterBuilder.FilterCondition> conditions = new ArrayList<FilterBuilder.FilterCondition>();

  /** Newest first (true), oldest first (false) or the table's order (null). */
  private Boolean sortNewestFirst;

  public InnerDownloadFilter(List<FilterBuilder.FilterCondition> filters) {
    this.conditions = filters;
  }

  public Boolean isSortNewestFirst() {
    return sortNewestFirst;
  }

  /**
   * @return the conditions
   */
  public List<FilterBuilder.FilterCondition> getConditions() {
    return conditions;
  }

  public static FilterBuilder builder() {
    return new FilterBuilder();
  }

  /**
   * Same as builder(); each call returns a fresh, empty builder.
   */
  public static FilterBuilder newBuilder() {
    return new FilterBuilder();
  }

  /**
   * Each area carries the column name its condition applies to.
   */
  public enum FilterArea {
    CONTENT("resource_type"), STATUS(
        "status"), SIZE("total_bytes"), VISIBLE(
        "visible"), EXTRA("resource_extras");

    private final String column;

    private FilterArea(String column) {
      this.column = column;
    }

    public String getColumnName() {
      return column;
    }
  }

  public enum Operator {
    MORE, LESS, EQUAL, LIKE
  }

  public static final class FilterBuilder {
    
    /**
     * Conditions accumulate in call order; calling an add method again appends another condition
     * instead of replacing the earlier one.
     */
    private List<FilterCondition> conditions = new ArrayList<FilterCondition>();;

    /**
     * Set by any size condition; it turns on the value-count check in build.
     */
    private boolean hasSizeFilter = false;

    private Boolean sortNewestFirst;

    private FilterBuilder() {
    }

    public FilterBuilder addSizeFilter(Operator operator, int size) {

      List<String> values = new ArrayList<String>();
      // The size is stored as a single decimal string, for example 1024 becomes "1024".
      values.add(String.valueOf(size));

      conditions.add(new FilterCondition(FilterArea.SIZE, operator, values));
      hasSizeFilter = true;
      return this;
    }

    public FilterBuilder addResourceTypes(List<DownloadConstants.ResourceType> resourceTypes) {
      List<String> values = new ArrayList<String>();
      for (DownloadConstants.ResourceType resourceType : resourceTypes) {
        // Stores ordinals rather than names, for example MUSIC becomes "1", so reordering
        // ResourceType changes which rows match.
        values.add(String.valueOf(resourceType.ordinal()));
      }
      conditions.add(new FilterCondition(FilterArea.CONTENT, Operator.EQUAL, values));
      return this;
    }

    public FilterBuilder addStatuses(List<Integer> statuses) {
      List<String> values = new ArrayList<String>();
      for (Integer resourceType : statuses) {
        // Each status becomes a decimal string, and a null element becomes "null".
        values.add(String.valueOf(resourceType));
      }
      conditions.add(new FilterCondition(FilterArea.STATUS, Operator.EQUAL, values));
      return this;
    }
    
    public FilterBuilder addVisibility(boolean isVisibility) {
      List<String> values = new ArrayList<String>(1);
      // true is stored as "1" and false as "0".
      if (isVisibility)
        values.add(String.valueOf(1));
      else
        values.add(String.valueOf(0));
      conditions.add(new FilterCondition(FilterArea.VISIBLE, Operator.EQUAL, values));
      return this;
    }
    
    //额外信息的过滤使用Like匹配，因为是Json格式的Key-Value
    public FilterBuilder addExtras(List<Pair<String, String>> extras) {
      List<String> values = new ArrayList<String>();
      for (Pair<String, String> pair: extras) {
        // Pairs with an empty key or value are skipped; if all are skipped, the condition is still
        // added with an empty value list.
        if (!TextUtils.isEmpty(pair.first) && !TextUtils.isEmpty(pair.second)) {
          StringBuilder sbLike = new StringBuilder();
          // Single quotes are doubled so the values stay inside the SQL string literal
          sbLike.append("'%\"").append(pair.first.replace("'", "''")).append("\":\"")
              .append(pair.second.replace("'", "''")).append("\"%'");
          values.add(sbLike.toString());
        }
      }
      conditions.add(new FilterCondition(FilterArea.EXTRA, Operator.LIKE, values));
      return this;
    }
    
    /**
     * Like the other set methods, this appends, so calling it twice gives two conditions.
     */
    public FilterBuilder setSizeFilter(Operator operator, int size) {
      return addSizeFilter(operator, size);
    }

    public FilterBuilder setResourceTypes(List<DownloadConstants.ResourceType> resourceTypes) {
      return addResourceTypes(resourceTypes);
    }

    public FilterBuilder setStatuses(List<Integer> statuses) {
      return addStatuses(statuses);
    }

    public FilterBuilder setPairs(List<Pair<String, String>> extras) {
      return addExtras(extras);
    }

    /**
     * null leaves the table's own order.
     */
    public FilterBuilder setSortNewestFirst(Boolean sortNewestFirst) {
      this.sortNewestFirst = sortNewestFirst;
      return this;
    }

    public InnerDownloadFilter build() {
      // For example, a size condition with statuses [1, 2] throws, while statuses [1] pass; with
      // no size condition, no check is made.
      if (hasSizeFilter) {
        for (FilterCondition cond : conditions) {
          if ((cond.area == FilterArea.CONTENT || cond.area == FilterArea.STATUS)
              && cond.values.size() > 1) {
            throw new IllegalArgumentException(
                "when has size info, content or status value can't be more than one");
          }
        }
      }

      InnerDownloadFilter filter = new InnerDownloadFilter(conditions);
      // Set after construction because the constructor takes only the conditions.
      filter.sortNewestFirst = sortNewestFirst;
      return filter;
    }

    /**
     * A non-static inner class, so each condition holds a reference to its builder; its fields are
     * public and can be changed.
     */
    public class FilterCondition {
      public FilterArea area;
      public Operator operator;
      public List<String> values;


      FilterCondition(FilterArea area, Operator operator, List<String> values) {
        this.area = area;
        this.operator = operator;
        this.values = values;
      }
    }


  }

}
