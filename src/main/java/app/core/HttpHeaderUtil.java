package app.core;

import java.nio.charset.Charset;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.handler.codec.http.HttpResponse;

/**
 * Edits a response's headers and applies a strategy's regex rewrites ("modify in cache") to it.
 */
public class HttpHeaderUtil {

  /**
   * Sets each header to its value (replacing earlier ones), then applies the rewrites, if any.
   */
  public static void setHeaders(HttpResponse response, Map<String, Object> headers,
      String[] patterns, String[] replacements, boolean onlyOnce) {
    if (headers != null) {
      for (Map.Entry<String, Object> header : headers.entrySet()) {
        response.headers().set(header.getKey(), header.getValue());
      }
    }
    if (patterns != null && replacements != null) {
      replaceHeaderValues(response, null, patterns, replacements, onlyOnce);
    }
  }

  /**
   * Applies pattern[i] -> replacement[i] to the values of the named headers (none when null) and
   * to the body, read in the charset of its Content-Type (UTF-8 by default); with onlyOnce each
   * pattern replaces its first match only. Content-Length follows the new body.
   */
  public static void replaceHeaderValues(HttpResponse response, String[] headerNames,
      String[] patterns, String[] replacements, boolean onlyOnce) {
    if (headerNames != null) {
      for (String name : headerNames) {
        List<String> values = response.headers().getAll(name);
        if (values.isEmpty()) {
          continue;
        }
        response.headers().remove(name);
        for (String value : values) {
          response.headers().add(name, replace(value, patterns, replacements, onlyOnce));
        }
      }
    }
    ChannelBuffer content = response.getContent();
    if (content == null || !content.readable()) {
      return;
    }
    Charset charset = getCharset(response.headers().get("Content-Type"));
    String body = content.toString(charset);
    String newBody = replace(body, patterns, replacements, onlyOnce);
    if (!newBody.equals(body)) {
      ChannelBuffer newContent = ChannelBuffers.wrappedBuffer(newBody.getBytes(charset));
      response.setContent(newContent);
      if (response.headers().contains("Content-Length")) {
        response.headers().set("Content-Length", String.valueOf(newContent.readableBytes()));
      }
    }
  }

  private static String replace(String text, String[] patterns, String[] replacements,
      boolean onlyOnce) {
    for (int i = 0; i < patterns.length && i < replacements.length; i++) {
      if (patterns[i] == null || replacements[i] == null) {
        continue;
      }
      Matcher matcher = Pattern.compile(patterns[i]).matcher(text);
      String replacement = Matcher.quoteReplacement(replacements[i]);
      text = onlyOnce ? matcher.replaceFirst(replacement) : matcher.replaceAll(replacement);
    }
    return text;
  }

  private static Charset getCharset(String contentType) {
    if (contentType != null) {
      Matcher matcher = Pattern.compile("charset=\"?([\\w.:-]+)", Pattern.CASE_INSENSITIVE)
          .matcher(contentType);
      if (matcher.find()) {
        try {
          return Charset.forName(matcher.group(1));
        } catch (RuntimeException e) {
          // unknown charset: fall back to UTF-8
        }
      }
    }
    return Charset.forName("UTF-8");
  }
}
