/*
 * Orders Wire ProtoEnum constants by their numeric getValue(), so values 2 and 5 compare as 2 - 5
 * = -3, placing 2 first.
 */
package app.core;

import com.squareup.wire.ProtoEnum;

import java.util.Comparator;

final class ProtoEnumComparator implements Comparator {
  @Override
  public int compare(Object p0, Object p1) {
    return compareValues((ProtoEnum) p0, (ProtoEnum) p1);
  }

  public int compareValues(ProtoEnum protoEnum0, ProtoEnum protoEnum1) {
    return protoEnum0.getValue() - protoEnum1.getValue();
  }
}
