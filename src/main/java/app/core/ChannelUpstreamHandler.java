/*
 * Listener that decodes an event within a session context and may reject corrupted or oversized
 * frames.
 */
package app.core;

import org.jboss.netty.handler.codec.frame.CorruptedFrameException;
import org.jboss.netty.handler.codec.frame.TooLongFrameException;

public interface ChannelUpstreamHandler extends BaseListener {
  void decode(SessionDataHolder ctx, ContentHolder2 e) throws CorruptedFrameException, TooLongFrameException;
}
