package com.brarofen.p4.webdownload.util;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.handler.codec.embedder.CodecEmbedderException;
import org.jboss.netty.handler.codec.embedder.DecoderEmbedder;
import org.jboss.netty.handler.codec.frame.TooLongFrameException;
import org.jboss.netty.handler.codec.http.DefaultHttpResponse;
import org.jboss.netty.handler.codec.http.HttpChunkAggregator;
import org.jboss.netty.handler.codec.http.HttpResponse;
import org.jboss.netty.handler.codec.http.HttpResponseDecoder;

/**
 * Converts between a response object and its raw HTTP bytes (status line, headers, body), the form
 * the cache files and the proxy channel carry.
 */
public class ResponseChannelConverter {
  /** Largest body a cached response may hold. */
  private static final int MAX_CONTENT_LENGTH = 64 * 1024 * 1024;

  /**
   * Encodes the status line, the headers and the body. The body is written as it is held, so a
   * chunked response must have been aggregated first.
   */
  public static ChannelBuffer toBuffer(HttpResponse response) throws UnsupportedEncodingException {
    StringBuilder head = new StringBuilder();
    head.append(response.getProtocolVersion().getText()).append(' ')
        .append(response.getStatus().toString()).append("\r\n");
    for (Map.Entry<String, String> header : response.headers()) {
      head.append(header.getKey()).append(": ").append(header.getValue()).append("\r\n");
    }
    head.append("\r\n");
    ChannelBuffer headBuffer = ChannelBuffers.wrappedBuffer(head.toString().getBytes("ISO-8859-1"));
    ChannelBuffer content = response.getContent();
    if (content == null || !content.readable()) {
      return headBuffer;
    }
    return ChannelBuffers.wrappedBuffer(headBuffer, content.duplicate());
  }

  /**
   * Parses raw response bytes; the buffer's indices are left as they were. Returns null for null
   * or incomplete bytes.
   */
  public static DefaultHttpResponse toHttpResponse(ChannelBuffer buffer) throws TooLongFrameException {
    return toDefaultHttpResponse(buffer);
  }

  public static DefaultHttpResponse toDefaultHttpResponse(ChannelBuffer buffer)
      throws TooLongFrameException {
    if (buffer == null) {
      return null;
    }
    DecoderEmbedder<Object> decoder = new DecoderEmbedder<Object>(new HttpResponseDecoder(),
        new HttpChunkAggregator(MAX_CONTENT_LENGTH));
    try {
      decoder.offer(buffer.duplicate());
      decoder.finish();
    } catch (CodecEmbedderException e) {
      if (e.getCause() instanceof TooLongFrameException) {
        throw (TooLongFrameException) e.getCause();
      }
      throw e;
    }
    Object message = decoder.poll();
    return message instanceof DefaultHttpResponse ? (DefaultHttpResponse) message : null;
  }

  public static ChannelBuffer toHttpResponse(DefaultHttpResponse response)
      throws UnsupportedEncodingException {
    return toBuffer(response);
  }
}
