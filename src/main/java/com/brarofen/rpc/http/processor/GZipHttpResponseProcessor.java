package com.brarofen.rpc.http.processor;

import com.brarofen.rpc.http.exception.HttpException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.entity.ContentType;

/**
 * Reads the body of a 2xx response as text, un-gzipping it when the server sent it gzipped.
 * Any other status, a missing response or a read failure is an HttpException.
 */
public class GZipHttpResponseProcessor implements Processor<HttpResponse, String> {

  @Override
  public String process(HttpResponse response) throws HttpException {
    if (response == null) {
      throw new HttpException(-1, "no response");
    }
    int statusCode = response.getStatusLine().getStatusCode();
    if (statusCode < 200 || statusCode >= 300) {
      throw new HttpException(statusCode, response.getStatusLine().getReasonPhrase());
    }
    HttpEntity entity = response.getEntity();
    if (entity == null) {
      return "";
    }
    try {
      byte[] body = readAll(entity.getContent());
      Header encoding = response.getFirstHeader("Content-Encoding");
      boolean gzipped = encoding != null && encoding.getValue().toLowerCase().contains("gzip");
      // Some servers leave the header out; the gzip magic number tells it apart.
      if (gzipped || (body.length > 1 && (body[0] & 0xff) == 0x1f && (body[1] & 0xff) == 0x8b)) {
        body = readAll(new GZIPInputStream(new ByteArrayInputStream(body)));
      }
      Charset charset = null;
      try {
        ContentType contentType = ContentType.get(entity);
        charset = contentType == null ? null : contentType.getCharset();
      } catch (RuntimeException e) {
        charset = null;
      }
      return new String(body, charset == null ? Charset.forName("UTF-8") : charset);
    } catch (IOException e) {
      throw new HttpException("read response failed", e);
    }
  }

  private static byte[] readAll(InputStream in) throws IOException {
    if (in == null) {
      return new byte[0];
    }
    try {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      byte[] buffer = new byte[8192];
      int n;
      while ((n = in.read(buffer)) != -1) {
        out.write(buffer, 0, n);
      }
      return out.toByteArray();
    } finally {
      in.close();
    }
  }
}
