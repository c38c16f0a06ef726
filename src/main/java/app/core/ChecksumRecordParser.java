/*
 * Checks the checksum of one comma-separated text record and reads a latitude and longitude from
 * its trailing fields. The constructor takes the record from its last argument and parses it at
 * once, so the getters only report the stored result.
 */
package app.core;

import java.util.List;

/**
 * 带校验和的 GPS 记录解析
 */
public final class ChecksumRecordParser {

  private boolean valid = false;

  private String record = "";

  private boolean parsed = false;

  private double latitude = 0.0f;
  private double longitude = 0.0f;

  protected ChecksumRecordParser(List nmeaListeners, String wgs84X, String wgs84Y,
      String speedStr) {
    this.record = speedStr;
    parseRecord();

  }

  private void parseRecord() {
    boolean checkSumOK = false;
    // Records of 8 characters or fewer are rejected. The XOR covers the characters from index 1 up
    // to the third-last, skipping the first character and the separator before the two hex digits.
    // For example, 'A' (0x41) XOR 'B' (0x42) gives 0x03, formatted as "03".
    if (record != null && record.length() > 8) {
      int startIndex = 1;
      int endIndex = record.length() - 3;
      int crc = 0;

      for (int i = startIndex; i < endIndex; i++) {
        crc ^= record.charAt(i);
      }

      // The checksum is formatted as two hex digits with a leading zero, matching the suffix.
      String hexString = String.format("%02X", crc);
      checkSumOK =
          hexString.equalsIgnoreCase(record.substring(record.length() - 2, record.length()));
    }

    if (checkSumOK) {
      String realRecord = record.substring(0, record.length() - 3);
      int countSplit = 0;
      for (int i = 0; i < realRecord.length(); i++) {
        if (realRecord.charAt(i) == ',') {
          countSplit++;
        }
      }
      // A limit of countSplit + 1 keeps trailing empty fields, which a plain split would drop, so
      // the emptiness checks below can see them.
      String[] param = realRecord.split(",", countSplit + 1);
      if (param.length < 6)
        return;
      // Latitude comes from the third-last field and longitude from the second-last field. Field 2
      // must parse as an int; a non-numeric value throws NumberFormatException out of the
      // constructor.
      if (param[2].equals("") || param[param.length - 3].equals("")
          || param[param.length - 2].equals("") || param[param.length - 1].equals(""))
        return;
      else {
        Integer.valueOf(param[2]).intValue();
        latitude = Double.valueOf(param[param.length - 3]).doubleValue();
        longitude = Double.valueOf(param[param.length - 2]).doubleValue();
        parsed = true;
      }
    }

    // On any rejected record, valid stays false and both coordinates stay 0.0.
    this.valid = parsed;
  }


  protected final double getLatitude() {
    return latitude;
  }


  protected final double getLongitude() {
    return longitude;
  }


  protected final boolean isValid() {
    return valid;
  }

}
