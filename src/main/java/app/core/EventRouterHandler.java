/*
 * Routes each upstream event to a handler method chosen by its runtime type and, for channel state
 * events, by state and value. Every handler here ends by calling session.removeListener with the
 * event, so a subclass can override single handlers while unmatched and unknown events take the
 * same path. The instanceof checks run top to bottom, so an event implementing several of these
 * types goes only to the first matching branch.
 */
package app.core;

import java.util.List;

import org.jboss.netty.handler.codec.frame.CorruptedFrameException;
import org.jboss.netty.handler.codec.frame.TooLongFrameException;

public class EventRouterHandler implements ChannelUpstreamHandler {

  private static final Logger logger = LoggerFactory.getLogger(EventRouterHandler.class.getName());

  @Override
  public void handleUpstream(SessionDataHolder session, ContentHolder2 e) throws CorruptedFrameException, TooLongFrameException {
    if (e instanceof ProxyEndpoint) {
      forwardMessage(session, (ProxyEndpoint) e);
    } else if (e instanceof ChannelMessageEvent) {
      handleUnknownEvent(session, (ChannelMessageEvent) e);
    } else if (e instanceof ChannelProvider) {
      // Channel providers split on their channel's open state: open ones go to
      // handleEncodedDownstream, closed ones to handleDownstream.
      if (((ChannelProvider) e).getChannel().isOpen()) {
        handleEncodedDownstream(session, (ChannelProvider) e);
      } else {
        handleDownstream(session, (ChannelProvider) e);
      }
    } else if (e instanceof ChannelStateEvent) {
      final ChannelStateEvent channelStateEvent = (ChannelStateEvent) e;
      switch (channelStateEvent.getState()) {
        case OPEN:
          // Boolean.TRUE.equals treats a null and a false value alike, so both route to
          // handleClose.
          if (Boolean.TRUE.equals(channelStateEvent.getValue())) {
            handleOpen(session, channelStateEvent);
          } else {
            handleClose(session, channelStateEvent);
          }
          break;
        case BOUND:
          // For BOUND and CONNECTED only null versus non-null matters; the value's content is not
          // inspected.
          if (channelStateEvent.getValue() != null) {
            handleBound(session, channelStateEvent);
          } else {
            handleUnbound(session, channelStateEvent);
          }
          break;
        case CONNECTED:
          if (channelStateEvent.getValue() != null) {
            handleConnected(session, channelStateEvent);
          } else {
            handleUnconnected(session, channelStateEvent);
          }
          break;
        case INTEREST_OPS:
          handleInterestOps(session, channelStateEvent);
          break;
        // States not listed here get the same removeListener call as events of unknown type.
        default:
          session.removeListener(e);
      }
    } else if (e instanceof ExceptionEvent) {
      handleExceptionCaught(session, (ExceptionEvent) e);
    } else {
      session.removeListener(e);
    }
  }

  public void forwardMessage(SessionDataHolder session, ProxyEndpoint e) throws CorruptedFrameException, TooLongFrameException {
    session.removeListener(e);
  }

  /**
   * Finds the upstream handler nearest the tail of the session's listener chain and warns when
   * that handler is this instance, since no subclass handled the exception.
   */
  public void handleExceptionCaught(SessionDataHolder session, ExceptionEvent e) {
    BaseListener target = session.getManager().getLastListener();

    // The backwards search runs only for DefaultSessionDataHolder sessions; otherwise a
    // non-upstream last listener stays the target and the warning is never logged.
    if (!(target instanceof ChannelUpstreamHandler)) {
      if (session instanceof DefaultSessionDataHolder) {
        final List<String> upstreamNames = session.getManager().getListenerNames();
        // Walking names from the end backwards picks the upstream handler closest to the tail, not
        // the first one registered.
        for (int i = upstreamNames.size() - 1; i >= 0; i--) {
          BaseListener ctx = session.getManager().getListener(upstreamNames.get(i));
          if (ctx instanceof ChannelUpstreamHandler) {
            target = ctx;
            break;
          }
        }
      }
    }

    // An identity comparison: another instance of this same class does not trigger the warning.
    if (this == target) {
      logger.warn("EXCEPTION, please implement " + getClass().getName() + ".exceptionCaught() for proper handling.", e.getCause());
    }
    // The event is removed whether or not the warning was logged.
    session.removeListener(e);
  }

  public void handleOpen(SessionDataHolder session, ChannelStateEvent e) {
    session.removeListener(e);
  }

  public void handleBound(SessionDataHolder session, ChannelStateEvent e) {
    session.removeListener(e);
  }

  public void handleConnected(SessionDataHolder session, ChannelStateEvent e) {
    session.removeListener(e);
  }

  public void handleInterestOps(SessionDataHolder session, ChannelStateEvent e) {
    session.removeListener(e);
  }

  public void handleUnconnected(SessionDataHolder session, ChannelStateEvent e) throws CorruptedFrameException, TooLongFrameException {
    session.removeListener(e);
  }

  public void handleUnbound(SessionDataHolder session, ChannelStateEvent e) {
    session.removeListener(e);
  }

  public void handleClose(SessionDataHolder session, ChannelStateEvent e) throws CorruptedFrameException, TooLongFrameException {
    session.removeListener(e);
  }

  public void handleUnknownEvent(SessionDataHolder session, ChannelMessageEvent e) {
    session.removeListener(e);
  }

  public void handleEncodedDownstream(SessionDataHolder session, ChannelProvider e) {
    session.removeListener(e);
  }

  public void handleDownstream(SessionDataHolder session, ChannelProvider e) {
    session.removeListener(e);
  }
}
