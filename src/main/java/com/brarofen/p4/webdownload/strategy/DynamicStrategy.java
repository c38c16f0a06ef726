/*
 * Holds one acceleration strategy, made of an identity, a version and an array of URL rules, and
 * applies it to HTTP responses. A caller first gets a rule index from getUrlRuleIndexInStrategy,
 * which regex-tests a URL's scheme, host, port, path and query parameters against each rule. It
 * then passes that index to useStrategyOnChannel. That method converts the response buffer to a
 * Netty response, resolves each modify rule's pattern and replacement, rewrites header values
 * through HttpHeaderUtil and converts the response back. Cached strategies share one directory and
 * are named by identity plus version.
 */
package com.brarofen.p4.webdownload.strategy;

import android.net.Uri;
import android.text.TextUtils;

import com.brarofen.p4.webdownload.util.ResponseChannelConverter;

import java.io.File;
import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jboss.netty.handler.codec.http.DefaultHttpResponse;
import app.core.HttpHeaderUtil;
import org.jboss.netty.buffer.ChannelBuffer;
import app.core.WebDownloadPaths;

/**
 * 加速策略对象
 *
 */
public class DynamicStrategy implements Serializable
{
    private static final long serialVersionUID = 3353060445264365017L;
    /**
     * Shared directory for strategy cache files; the static block below creates it when the class
     * loads.
     */
    public static final String STRATEGY_DIR = WebDownloadPaths.getWebDownloadPath() + File.separator + "strategy";
    private static final String DEBUG_STRATEGY_PATH = WebDownloadPaths.getWebDownloadPath() + "playexp/rules.test";

    /** 加速器的唯一标识 */
    public String identity;
    /** 加速策略版本 */
    public String version;
    /** 加速策略规则集合 */
    public UrlRules[] rules;

    static
    {
        // The result of mkdirs is ignored, so class loading continues whether the directory
        // already existed, was created or could not be made.
        new File(STRATEGY_DIR).mkdirs();
    }

    /**
     * 判断该加速策略是否可用，即对应的本地加速策略缓存是否可读
     */
    public boolean available()
    {
        File cacheFile = getCacheFile();
        // Both checks must pass; a cache file that exists but cannot be read counts as
        // unavailable.
        return cacheFile.exists() && cacheFile.canRead();
    }

    /**
     * 获取本地加速策略缓存文件
     */
    public File getCacheFile()
    {
        return getCacheFile(identity, version);
    }

    /**
     * 根据identity及version查找本地加速策略缓存文件
     *
     * @param identity
     * @param version
     */
    public static File getCacheFile(String identity, String version)
    {
        // The name joins identity and version with nothing between them, so identity "ab" and
        // version "1.0" give "ab1.0".
        return new File(STRATEGY_DIR, identity+version);
    }

    public static File getDebugCacheFileIfExist()
    {
        File debugFile = new File(DEBUG_STRATEGY_PATH);
        // Returns null rather than a File when the debug rules file is absent, so callers must
        // check for null.
        return debugFile.exists() ? debugFile : null;
    }

    public int getUrlRuleIndexInStrategy(String url) throws MalformedURLException, URISyntaxException
    {
        // With matchForDown false, every non-null rule is tried whatever its usingInDownload flag.
        return getUrlRuleIndexInStrategy(url, false);
    }

    /**
     * 根据给出的url，匹配该加速器某条加速规则url Pattern相匹配，若在matchForDown为true时，则用于下载的cache rule需满足usingInDownload字段为true，匹配成功则返回对应rule在该加速器中的index，失败则返回-1
     *
     * @param url url地址
     * @param matchForDown 是否仅匹配用于下载的cache rule
     * @return 对应加速规则的index
     */
    public int getUrlRuleIndexInStrategy(String url, boolean matchForDown)
        throws MalformedURLException, URISyntaxException
    {
        // Without rules there can be no match; -1 is also the index that makes
        // useStrategyOnChannel return the response unchanged.
        if (rules == null || rules.length == 0)
        {
            return -1;
        }

        int size = rules.length;
        // Rules are tried in array order and the first match wins, so an earlier rule shadows any
        // later rule that overlaps it.
        for (int i = 0; i < size; i++)
        {
            UrlRules urlRule = rules[i];
            // Null entries are skipped; when matchForDown is set, rules not flagged
            // usingInDownload are skipped as well.
            if (urlRule != null && (!matchForDown || urlRule.usingInDownload))
            {
                if (urlMatchPattern(url, urlRule.urlPattern))
                {
                    return i;
                }
            }
        }

        return -1;
    }

    private boolean urlMatchPattern(String url, UrlPattern pattern)
    {
        Uri uri = Uri.parse(url);
        // URL parts are checked one by one and the first mismatch ends the test; a null or empty
        // pattern field accepts any value.
        if (!stringMatch(uri.getScheme(), pattern.protocol))
        {
            return false;
        }

        if (!stringMatch(uri.getHost(), pattern.host))
        {
            return false;
        }

        // The port is compared as text, and Uri.getPort gives -1 when the URL has no explicit
        // port, so a pattern of "80" does not match a URL that omits the port.
        if (!stringMatch(String.valueOf(uri.getPort()), pattern.port))
        {
            return false;
        }

        if (!stringMatch(uri.getPath(), pattern.path))
        {
            return false;
        }

        // Every listed key must appear in the URL with a matching value; query keys in the URL
        // that the pattern does not list are ignored.
        if (pattern.query != null)
        {
            for (Map.Entry<String, String> entry : pattern.query.entrySet())
            {
                String queryValue = uri.getQueryParameter(entry.getKey());
                // A missing parameter fails even when its value pattern is empty, because the null
                // check comes before stringMatch.
                if (queryValue == null || !stringMatch(queryValue, entry.getValue()))
                {
                    return false;
                }
            }
        }

        return true;
    }

    private boolean stringMatch(String matcher, String pattern)
    {
        if (TextUtils.isEmpty(pattern))
        {
            return true;
        }
        // matches() needs the whole string to fit, not just part of it: pattern "a.c" accepts
        // "abc" but rejects "xabc". The pattern is compiled again on every call.
        Pattern p = Pattern.compile(pattern);
        Matcher m = p.matcher(matcher);
        return m.matches();
    }

    /**
     * 使用某条加速规则对指定的请求响应通道做加速
     *
     * @param response 请求响应通道
     * @param matchRuleIndex 命中的加速规则index
     * @param url 请求url
     * @param realUrl 真实url
     * @return 替换请求头中加速数据后的响应通道,若发生错误则返回null
     */
    public ChannelBuffer useStrategyOnChannel(ChannelBuffer response, int matchRuleIndex,
        String url, String realUrl)
    {
        // A negative index means no rule matched, so the original response comes back rather than
        // null.
        if (matchRuleIndex < 0 || rules == null || rules.length == 0)
        {
            return response;
        }

        // This lookup sits outside the try, so an index past the end of rules throws to the caller
        // instead of producing null.
        UrlRules urlRule = rules[matchRuleIndex];
        try
        {
            DefaultHttpResponse defaultResponse = ResponseChannelConverter.toDefaultHttpResponse(response);
            int size = urlRule.cacheModifyRules.length;
            // Working copies are filled in so that resolved placeholder values never overwrite the
            // rule's own pattern and replacement strings.
            String[] cacheModifyRulePatterns = new String[size];
            String[] cacheModifyRuleReplacements = new String[size];
            for (int i = 0; i < size; i++)
            {
                // 当正则以{{xxx.key}}形式给出时，从请求url及真实url中取出参数key对应的值作为实际的正则与替换内容
                cacheModifyRulePatterns[i] = urlRule.cacheModifyRules[i].pattern;
                cacheModifyRuleReplacements[i] = urlRule.cacheModifyRules[i].replacement;
                if (cacheModifyRulePatterns[i].startsWith("{{") && cacheModifyRulePatterns[i].endsWith("}}")
                    && cacheModifyRuleReplacements[i].startsWith("{{") && cacheModifyRulePatterns[i].endsWith("}}"))
                {
                    // The key is the text after the last dot, up to the closing braces:
                    // "{{url.sid}}" yields "sid".
                    String patternParamKey = cacheModifyRulePatterns[i].substring(cacheModifyRulePatterns[i].lastIndexOf('.') + 1, cacheModifyRulePatterns[i].length() - 2);
                    String replacementParamKey = cacheModifyRuleReplacements[i].substring(cacheModifyRuleReplacements[i].lastIndexOf('.') + 1, cacheModifyRuleReplacements[i].length() - 2);
                    // One unresolvable placeholder makes the whole response come back unmodified,
                    // including any rules already resolved before it.
                    if (TextUtils.isEmpty(patternParamKey) || TextUtils.isEmpty(replacementParamKey) || TextUtils.isEmpty(url) || TextUtils.isEmpty(realUrl))
                    {
                        return response;
                    }
                    else
                    {
                        // set the corresponding param values for pattern and replacement
                        cacheModifyRulePatterns[i] = Uri.parse(url).getQueryParameter(patternParamKey);
                        // The pattern takes its value from url and the replacement takes its value
                        // from realUrl. With both keys "sid", url "...?sid=1" and realUrl
                        // "...?sid=2" give the pair pattern "1" and replacement "2".
                        cacheModifyRuleReplacements[i] = Uri.parse(realUrl).getQueryParameter(replacementParamKey);
                        if (TextUtils.isEmpty(cacheModifyRulePatterns[i]) || TextUtils.isEmpty(cacheModifyRuleReplacements[i]))
                        {
                            return response;
                        }
                    }
                }
            }
            // All resolved pairs are handed over at once; how the final flag changes the
            // replacement is decided inside HttpHeaderUtil.
            HttpHeaderUtil.replaceHeaderValues(defaultResponse,
                null,
                cacheModifyRulePatterns,
                cacheModifyRuleReplacements, strategyMatchPatternOnlyOnce(this.identity, this.version));
            return ResponseChannelConverter.toHttpResponse(defaultResponse);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // Any failure in conversion or replacement yields null, which callers must tell apart
            // from an unchanged response.
            return null;
        }
    }

    /**
     * 判断某个加速策略对应的正则是否仅需匹配一次，版本1.1及以上不需要
     *
     * @param identity 加速器标识
     * @param version 加速策略版本
     * @return 若仅需匹配一次则返回true，否则返回false
     */
    private static boolean strategyMatchPatternOnlyOnce(String identity, String version)
    {
        float floatVersion;
        try
        {
            // A version that does not parse as a number makes the method return false.
            floatVersion = Float.valueOf(version);
        }
        catch (NumberFormatException e)
        {
            e.printStackTrace();
            return false;
        }
        // For example "1.0" goes on to the identity check, while "1.1" or "2" return false here.
        if (floatVersion >= 1.1f)
        {
            return false;
        }
        // Below 1.1, only these six fixed identities return true; identity must be non-null at
        // this point.
        return identity.equals("dongting") || identity.equals("mbaidu")
            || identity.equals("mqq") || identity.equals("kugou")
            || identity.equals("m163") || identity.equals("xiami");
    }

    /**
     * One rule: the URL pattern it applies to, whether it serves downloads, and the header
     * rewrites it performs.
     */
    public static class UrlRules implements Serializable
    {
        private static final long serialVersionUID = 3189826099000823323L;

        /** 加速规则url Pattern */
        public UrlPattern urlPattern;
        /** 若该值为true则用于下载，否则不用于下载 */
        public boolean usingInDownload;
        /** 加速规则在cache中修改的正则 */
        public ModifyRules[] cacheModifyRules;

        UrlRules()
        {
        }
    }

    /**
     * A pattern and replacement pair; either may be a "{{...key}}" placeholder that
     * useStrategyOnChannel resolves from query parameters.
     */
    static class ModifyRules implements Serializable
    {
        private static final long serialVersionUID = 7961580763247613853L;

        /** 加速规则在cache中修改的正则 */
        public String pattern;
        /** 加速规则在cache中修改的正则对应的替换类容 */
        public String replacement;
    }

    /**
     * Each field is a regex that must match the whole of its URL part, and null or empty means any
     * value; query maps parameter names to value regexes.
     */
    static class UrlPattern implements Serializable
    {
        public String protocol;
        public String host;
        public String port;
        public String path;
        public Map<String, String> query;

        @Override
        public String toString()
        {
            StringBuilder sb = new StringBuilder();
            sb.append("[protocol:"+protocol+"]");
            sb.append("[protocol:"+protocol+"]");
            sb.append("[host:"+host+"]");
            sb.append("[port:"+port+"]");
            sb.append("[path:"+path+"]");
            sb.append("[query:"+query);
            return sb.toString();
        }
    }
}
