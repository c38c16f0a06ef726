/*
 * Stores and reads download records in DownloadDatabase under the provider content URI.
 * insertDownload maps an InnerDownloadRequest onto column values. queryDownloads turns an
 * InnerDownloadFilter into a parameterised WHERE clause, a matching argument array and an ORDER BY
 * text, and each read path builds a FilterItem from a row through cursorToDownloadInfo. The write
 * side and the read side must agree on encodings: the resource type is stored as its enum ordinal,
 * the verify type as a string, and the service URLs joined with ';'. Stored MD5 state JSON that
 * lacks the buffer, count or state keys is rebuilt before Gson parses it.
 */
package app.core;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.twmacinta.util.MD5State;
import com.brarofen.base.utils.FileNameUtil;
import com.brarofen.download.model.segments.DownloadConfigInfo;
import com.brarofen.download.rpc.DownloadConstants;
import com.brarofen.download.rpc.InnerDownloadFilter;
import com.brarofen.download.rpc.InnerDownloadRequest;
import com.brarofen.download.utils.StorageUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DownloadRepository {

    /**
     * All members are static, so the class is never instantiated.
     */
    private DownloadRepository() {}

    /**
     * Returns the row id parsed from the inserted URI. It returns -1 when the insert gives back
     * null or throws, and in that case the exception is printed, not rethrown.
     */
    public static long insertDownload(Context context, InnerDownloadRequest request) {
        ContentValues values = new ContentValues();

        // put generic attributes into values
        assert (!TextUtils.isEmpty(request.uri));
        values.put("uri", request.uri);
        values.put("allowed_download_without_wifi", request.allowedWithoutWifi);
        String savePath = null;
        // Picks the directory. An explicit savePath wins. Otherwise a positive totalBytes chooses
        // a storage dir by size, and an unknown size falls back to the default dir for the
        // resource type.
        if (TextUtils.isEmpty(request.savePath)) {
            if (request.totalBytes > 0) {
                savePath = StorageUtil.getStorageDir(request.resourceType, request.totalBytes);
            } else {
                savePath = StorageUtil.getDefaultStorageDir(request.resourceType);
            }
        } else {
            savePath = request.savePath;
        }
        // The trailing slash lets "_data" below be a plain concatenation, for example
        // "/sdcard/music" plus "a.mp3" gives "/sdcard/music/a.mp3".
        if (!TextUtils.isEmpty(savePath) && !savePath.endsWith("/")) {
            savePath = savePath + "/";
        }

        // The "filename" column holds the directory, not the file name, and cursorToDownloadInfo
        // reads it back as folderPath.
        putIfNotNull(values, "filename", savePath);

        // A full path is written only when both the directory and the file name are present, and
        // only the file name has illegal characters removed.
        if (!TextUtils.isEmpty(savePath) && !TextUtils.isEmpty(request.fileName)) {
            values.put("_data", savePath + FileNameUtil.removeIllegalChars(request.fileName));
        }
        // cursorToDownloadInfo reads this back with Enum.valueOf, so the stored string must be
        // exactly a constant's name.
        if (request.verifyType != null)
            values.put("verify_type", request.verifyType.toString());
        if (!TextUtils.isEmpty(request.verifyValue))
            values.put("verify_value", request.verifyValue);

        values.put("visible", request.visible);
        values.put("no_integrity", true);
        if (request.resourceExtras != null)
            values.put("resource_extras", request.resourceExtras);
        // Read back through values()[ordinal], so reordering or inserting ResourceType constants
        // changes the meaning of rows already stored.
        values.put("resource_type", request.resourceType.ordinal());
        putIfNotNull(values, "source", request.source);
        values.put("current_bytes", 0L);
        // Unknown or negative sizes are stored as 0, for example -1 becomes 0.
        values.put("total_bytes", request.totalBytes > 0 ? request.totalBytes : 0);
        values.put("status", 189);
        putIfNotNull(values, "title", request.title);
        putIfNotNull(values, "description", request.description);
        putIfNotNull(values, "icon_url", request.iconUrl);
        values.put("check_size", (long) request.checkSize);
        values.put("resouce_identity", request.resourceIdentity);
        values.put("allowed_download_without_wifi", request.allowedWithoutWifi);
        // Reversed by splitSources on read: {"a","b"} is stored as "a;b" and read back as
        // ["a","b"]. An empty array stores "" and reads back as null, and an entry that itself
        // contains ';' comes back split.
        putIfNotNull(values, "dservice_urls", joinSources(request.dserviceUrls));
        values.put("speed_limit", request.speedLimit);
        Uri ret;
        try {
            ret = DownloadDatabase.getInstance(context).insert(DownloadConstants.ProviderUris.contentUri, values);

            if (ret != null) {
                return ContentUris.parseId(ret);
            } else {
                return -1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Returns null, not an empty array, for a null or empty field.
     */
    private static String[] splitSources(String field) {
        if (!TextUtils.isEmpty(field)) {
            return field.split(";");
        } else {
            return null;
        }
    }

    /**
     * Puts the separator only between entries, so ["x","y","z"] gives "x;y;z". A null array gives
     * null, which putIfNotNull then leaves out.
     */
    private static String joinSources(String[] sources) {
        if (sources != null) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < sources.length; i++) {
                if (i == sources.length - 1) {
                    sb.append(sources[i]);
                } else {
                    sb.append(sources[i]).append(";");
                }
            }
            return sb.toString();
        } else {
            return null;
        }
    }

    /**
     * Addresses the single row by appending the id to the content URI, with no extra selection,
     * and returns the database's updated-row count.
     */
    public static int updateDownload(Context context, long id, ContentValues values) {
        Uri uri = ContentUris.withAppendedId(DownloadConstants.ProviderUris.contentUri, id);
        return DownloadDatabase.getInstance(context).update(uri, values, null, null);
    }

    /**
     * Orders by orderType when one is given, else by the filter's newest-first flag (by _id); a
     * limit above 0 also pages from the offset.
     */
    private static String buildOrderClause(InnerDownloadFilter filter, int offset, int limit, InnerDownloadFilter.FilterArea orderType, boolean asc) {
        StringBuilder orderClause = new StringBuilder();
        if (orderType != null) {
            orderClause.append(orderType.getColumnName()).append(asc ? " ASC" : " DESC");
        } else if (filter != null && filter.isSortNewestFirst() != null) {
            orderClause.append("_id").append(filter.isSortNewestFirst() ? " DESC" : " ASC");
        }
        // With no orderType and a newest-first filter, limit 20 and offset 40 give "_id DESC LIMIT
        // 20 offset 40". When no ordering is produced, the limit and offset are dropped and every
        // match is returned.
        if (orderClause.length() > 0 && limit > 0) {
            orderClause.append(" LIMIT ").append(limit).append(" offset ").append(offset);
        }
        return orderClause.toString();
    }

    /**
     * Each condition becomes one parenthesised group, and groups are joined by AND. For example,
     * EQUAL with two values on column c and then LESS on column d give " (c = ? OR c = ?) AND (d <
     * ?)". A null filter or no conditions gives "".
     */
    private static String buildWhereClause(InnerDownloadFilter filter) {
        int i = 0;
        StringBuilder whereClauseBuilder = new StringBuilder();
        if (filter != null) {
            for (InnerDownloadFilter.FilterBuilder.FilterCondition condition : filter.getConditions()) {
                String attrString = condition.area.getColumnName();
                i++;
                if (i == 1) {
                    whereClauseBuilder.append(" (").append(attrString);
                } else {
                    whereClauseBuilder.append(" AND (").append(attrString);
                }
                // EQUAL joins its values with OR, and LIKE joins them with AND. MORE and LESS emit
                // a single placeholder however many values they hold.
                switch (condition.operator) {
                    case EQUAL:
                        List<String> values = condition.values;
                        for(int j = 0; j < values.size(); j++){
                            if(j == 0){
                                whereClauseBuilder.append(" = ?");
                            } else {
                                whereClauseBuilder.append(" OR ").append(attrString).append(" = ?");
                            }
                        }
                        break;
                    case MORE:
                        whereClauseBuilder.append(" > ?");
                        break;
                    case LESS:
                        whereClauseBuilder.append(" < ?");
                        break;
                    case LIKE:
                        List<String> values2 = condition.values;
                        for(int j = 0; j < values2.size(); j++){
                            if(j == 0){
                                whereClauseBuilder.append(" LIKE ?");
                            } else {
                                whereClauseBuilder.append(" AND ").append(attrString).append(" LIKE ?");
                            }

                        }
                        break;
                }
                whereClauseBuilder.append(')');
            }
        }
        return whereClauseBuilder.toString();
    }

    /**
     * Must visit conditions in the same order and produce the same number of arguments as
     * buildWhereClause emits placeholders. MORE and LESS use only the first value, so they need at
     * least one. Returns null when there are no arguments, which pairs with an empty WHERE string.
     */
    private static String[] buildWhereArgs(InnerDownloadFilter filter) {
        List<String> args = new ArrayList<String>();
        if (filter != null) {
            for (InnerDownloadFilter.FilterBuilder.FilterCondition condition : filter.getConditions()) {
                switch (condition.operator) {
                    case EQUAL:
                    case LIKE:
                        args.addAll(condition.values);
                        break;
                    case MORE:
                    case LESS:
                        args.add(condition.values.get(0));
                        break;
                }
            }
        }
        return args.isEmpty() ? null : args.toArray(new String[0]);
    }

    /**
     * Never returns null. Rows that fail conversion are skipped, and if the query itself throws,
     * the rows collected so far are returned.
     */
    public static List<FilterItem> queryDownloads(Context context, InnerDownloadFilter filter, int offset, int limit, InnerDownloadFilter.FilterArea orderType, boolean asc) {
        String order = buildOrderClause(filter, offset, limit, orderType, asc);
        String where = buildWhereClause(filter);
        String[] whereArgs = buildWhereArgs(filter);
        List<FilterItem> result = new ArrayList<FilterItem>();
        Cursor cursor = null;
        try {
            cursor = DownloadDatabase.getInstance(context).query(DownloadConstants.ProviderUris.contentUri, null, where, whereArgs, order);
            if (cursor != null) {
                // The try sits inside the loop so one bad row, for example an unknown verify type
                // name, is skipped without losing the rows after it.
                while (cursor.moveToNext()) {
                    try {
                        FilterItem item = cursorToDownloadInfo(cursor);
                        result.add(item);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closed in finally so the cursor is released on the normal return and on the
            // exception path alike.
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Deletes only the row with this id and returns the database's deleted-row count.
     */
    public static int deleteDownload(Context context, long id) {
        Uri uri = ContentUris.withAppendedId(DownloadConstants.ProviderUris.contentUri, id);
        return DownloadDatabase.getInstance(context).delete(uri, null, null);
    }

    /**
     * Returns null when no row has this id or when converting the row throws.
     */
    public static FilterItem queryDownloadById(Context context, Long id) {
        Cursor cursor = DownloadDatabase.getInstance(context).query(DownloadConstants.ProviderUris.contentUri, null, "_id= ?", new String[]{Long.toString(id)}, null);
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            return cursorToDownloadInfo(cursor);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Stores the value's toString. A null value leaves the column out of the ContentValues
     * entirely instead of writing an empty string.
     */
    private static void putIfNotNull(ContentValues values, String column, Object value) {
        if (value != null) {
            values.put(column, value.toString());
        }
    }

    /**
     * Column lookups throw when a column is missing, so the cursor must carry the full row; every
     * caller here queries with a null projection. Throws from enum lookups or missing columns
     * propagate to the callers, which catch them. allowInMobile is true for any non-zero value,
     * while visible and noIntegrity need exactly 1.
     */
    private static FilterItem cursorToDownloadInfo(Cursor cursor) {

        FilterItem downloadInfo = new FilterItem();
        downloadInfo.allowInMobile = getIntColumn("allowed_download_without_wifi", cursor) != 0;
        downloadInfo.currentBytes = getLongColumn("current_bytes", cursor);
        downloadInfo.description = getStringColumn("description", cursor);
        downloadInfo.filePath = getStringColumn("_data", cursor);
        downloadInfo.folderPath = getStringColumn("filename", cursor);
        downloadInfo.id = getLongColumn("_id", cursor);
        downloadInfo.lastModified = getLongColumn("lastmod", cursor);
        downloadInfo.mimeType = getStringColumn("mimetype", cursor);
        downloadInfo.uri = getStringColumn("uri", cursor);
        downloadInfo.notificationClass = getStringColumn("notification_class", cursor);
        // An ordinal outside the enum's range throws here.
        downloadInfo.type = DownloadConstants.ResourceType.values()[getIntColumn("resource_type", cursor)];
        downloadInfo.identity = getStringColumn("resouce_identity", cursor);
        downloadInfo.extras = getStringColumn("resource_extras", cursor);
        downloadInfo.setStatus(getIntColumn("status", cursor));
        downloadInfo.title = getStringColumn("title", cursor);
        downloadInfo.totalBytes = getLongColumn("total_bytes", cursor);
        downloadInfo.userAgent = getStringColumn("use_agent", cursor);
        downloadInfo.visible = getIntColumn("visible", cursor) == 1;
        downloadInfo.noIntegrity = getIntColumn("no_integrity", cursor) == 1;
        downloadInfo.numFailed = getIntColumn("failed_times", cursor);
        downloadInfo.source = getStringColumn("source", cursor);
        downloadInfo.checkSize = getIntColumn("check_size", cursor);
        downloadInfo.iconUrl = getStringColumn("icon_url", cursor);
        downloadInfo.duration = getLongColumn("duration", cursor);
        String jsonStr = getStringColumn("segment_config", cursor);
        downloadInfo.dserviceUrls = splitSources(getStringColumn("dservice_urls", cursor));
        // The segment config stays unset when the column is null or empty.
        if (!TextUtils.isEmpty(jsonStr))
            downloadInfo.segmentConfig = DownloadConfigInfo.fromJson(jsonStr);
        String verifyType = getStringColumn("verify_type", cursor);
        if (!TextUtils.isEmpty(verifyType))
            downloadInfo.verifyType = Enum.valueOf(DownloadConstants.VerifyType.class, verifyType);
        downloadInfo.checksum = getStringColumn("verify_value", cursor);
        downloadInfo.md5 = getStringColumn("md5_checksum", cursor);
        downloadInfo.retriedUrls = getStringColumn("retried_urls", cursor);
        downloadInfo.lastUrlRetriedTimes = getIntColumn("last_url_retried_times", cursor);
        downloadInfo.speedLimit = getLongColumn("speed_limit", cursor);
        downloadInfo.setSpeed(getLongColumn("speed", cursor));
        String md5StateStr = getStringColumn("md5_state", cursor);
        // Failures are caught here, so a bad MD5 state leaves only md5State unset while the rest
        // of the item is still returned.
        try {
            String convertedMd5StateStr = normalizeMd5State(md5StateStr);
            downloadInfo.md5State = new Gson().fromJson(convertedMd5StateStr, MD5State.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return downloadInfo;
    }


    /**
     * 字段不完整时，提前转为字段完整的json
     */
    private static String normalizeMd5State(String md5StateStr) {
        // Returns the input unchanged when it is empty, cannot be parsed, or already has all three
        // keys. Otherwise it returns the rebuilt JSON.
        if (TextUtils.isEmpty(md5StateStr))
            return md5StateStr;

        try {
            JSONObject json = new JSONObject(md5StateStr);
            if (json != null && (json.has("buffer") && json.has("count") && json.has("state")))
                return md5StateStr;
            else
                return convertMd5StateJson(json).toString();
        } catch (Exception e) {
            return md5StateStr;
        }
    }

    /**
     * 用正确的字段名，转换 MD5State json
     *
     * @return 转换后的 json 对象
     */
    public static JSONObject convertMd5StateJson(JSONObject jsonObject) {
        // Each key is tried first as a long, which becomes "count" (a later numeric key overwrites
        // an earlier one). Otherwise an array of 64 entries becomes "buffer" and one of 4 becomes
        // "state", and anything else is dropped. For example, {"a":[64 items],"b":[4
        // items],"c":128} gives {"buffer":[...],"state":[...],"count":128}. If anything outside
        // the per-key handling throws, the original object is returned.
        try {
            JSONObject finalJson = new JSONObject();
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                try {
                    finalJson.put("count", jsonObject.getLong(key));
                } catch (Exception e) {
                    try {
                        JSONArray jsonArray = jsonObject.getJSONArray(key);
                        if (jsonArray.length() == 64)
                            finalJson.put("buffer", jsonArray);
                        else if (jsonArray.length() == 4)
                            finalJson.put("state", jsonArray);
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
            }
            return finalJson;
        } catch (Exception e) {
            return jsonObject;
        }
    }

    private static String getStringColumn(String column, Cursor cursor) {
        // getColumnIndexOrThrow throws IllegalArgumentException when the column is absent. The
        // same holds for the int and long readers below.
        return cursor.getString(cursor.getColumnIndexOrThrow(column));
    }

    private static int getIntColumn(String column, Cursor cursor) {
        return cursor.getInt(cursor.getColumnIndexOrThrow(column));
    }

    private static long getLongColumn(String column, Cursor cursor) {
        return cursor.getLong(cursor.getColumnIndexOrThrow(column));
    }

    /**
     * Because the shared query orders by _id DESC, this returns the most recently inserted row
     * with the identity, or null when there is none.
     */
    public static FilterItem queryDownloadByIdentity(Context context, String identity) {
        List<FilterItem> result = queryDownloadsByIdentities(context,
                Arrays.asList(identity));
        if (!result.isEmpty()) {
            return result.get(0);
        }
        return null;
    }

    /**
     * Emits one placeholder per identity, so three identities give "resouce_identity IN (?,?,?)",
     * bound to the identities in list order. Results come newest first.
     */
    public static List<FilterItem> queryDownloadsByIdentities(Context context,
            List<String> identities) {
        Cursor cursor = null;
        StringBuilder whereClauseBuilder = new StringBuilder();
        whereClauseBuilder.append("resouce_identity")
                .append(" IN (");
        for (Iterator<String> iter = identities.iterator(); iter.hasNext();) {
            iter.next();
            whereClauseBuilder.append("?");
            if (iter.hasNext()) {
                whereClauseBuilder.append(",");
            }
        }
        whereClauseBuilder.append(")");
        String whereClause = whereClauseBuilder.toString();

        List<FilterItem> result = new LinkedList<FilterItem>();
        try {
            cursor = DownloadDatabase.getInstance(context).query(
                    DownloadConstants.ProviderUris.contentUri,
                    null,
                    whereClause,
                    identities.toArray(new String[0]),
                    "_id DESC");
            // This loop has no per-row try, so one failing row ends the loop in the catch below
            // and only the rows read before it are returned.
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                FilterItem item = cursorToDownloadInfo(cursor);
                result.add(item);
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }
}
