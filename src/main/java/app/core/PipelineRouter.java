/*
 * Dispatches channel events by their runtime type in two directions. routeInbound hands inbound
 * holders to one hook per case, and each default inbound hook only calls session.removeListener.
 * handleRequest does the same for outbound holders, whose default hooks only call
 * session.addListener. State events are split by state and then by value: OPEN by whether the
 * value is Boolean TRUE, BOUND and CONNECTED by whether it is null. Subclasses override a hook to
 * act on one case.
 */
package app.core;

public class PipelineRouter
        implements ChannelUpstreamHandler, ChannelDownstreamHandler {

    private static final Logger logger =
            LoggerFactory.getLogger(PipelineRouter.class.getName());

    /**
     * The type checks run in order, so a holder of several listed types takes the first matching
     * branch; for example, a ProxyEndpoint that is also a ChannelStateEvent goes to
     * fireSignalEvent.
     */
    @Override
    public void routeInbound(final SessionDataHolder session,
                                      final ContentHolder2 contentHolder) {
        if (contentHolder instanceof ProxyEndpoint) {
            fireSignalEvent(session, (ProxyEndpoint) contentHolder);
        } else if (contentHolder instanceof ChannelMessageEvent) {
            handleMessage(session, (ChannelMessageEvent) contentHolder);
        } else if (contentHolder instanceof ChannelProvider) {
            final ChannelProvider channelTypeProvider = (ChannelProvider) contentHolder;
            // A flagged channel goes to handleTypeWithFlag and any other channel to handleType.
            if (channelTypeProvider.getChannel().isFlagged()) {
                handleTypeWithFlag(session, channelTypeProvider);
            } else {
                handleType(session, channelTypeProvider);
            }
        } else if (contentHolder instanceof ChannelStateEvent) {
            final ChannelStateEvent channelStateEvent = (ChannelStateEvent) contentHolder;
            switch (channelStateEvent.getState()) {
                case OPEN:
                    // Boolean.TRUE.equals is null-safe, so a null value and FALSE both lead to
                    // handleClosed.
                    if (Boolean.TRUE.equals(channelStateEvent.getValue())) {
                        handleOpened(session, channelStateEvent);
                    } else {
                        handleClosed(session, channelStateEvent);
                    }
                    break;

                case BOUND:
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
                        handleDisconnected(session, channelStateEvent);
                    }
                    break;

                case INTEREST_OPS:
                    handleInterestOps(session, channelStateEvent);
                    break;

                // A state with no case here is passed to removeListener without any hook.
                default:
                    session.removeListener(contentHolder);
            }
        } else if (contentHolder instanceof ExceptionEvent) {
            onExceptionCaught(session, (ExceptionEvent) contentHolder);
        } else {
            // A holder type not matched above is passed to removeListener without any hook.
            session.removeListener(contentHolder);
        }
    }

    public void fireSignalEvent(SessionDataHolder session, ProxyEndpoint proxy) {
        session.removeListener(proxy);
    }

    public void onExceptionCaught(SessionDataHolder session, ExceptionEvent event) {
        // The warning is logged only when this instance is the manager's last entry, compared by
        // identity.
        if (this == session.getManager().getLast()) {
            logger.warn(
                    "EXCEPTION, " + "please implement "
                            + getClass().getName() + ".exceptionCaught() for proper handling.",
                    event.getCause());
        }

        // The event is passed on whether or not the warning was logged.
        session.removeListener(event);
    }

    /**
     * Invoked for an inbound OPEN state event whose value is {@code TRUE}.
     */
    public void handleOpened(SessionDataHolder session, ChannelStateEvent event) {
        session.removeListener(event);
    }

    /**
     * Invoked for an inbound BOUND state event that carries a value.
     */
    public void handleBound(SessionDataHolder session, ChannelStateEvent event) {
        session.removeListener(event);
    }

    /**
     * Invoked for an inbound CONNECTED state event that carries a value.
     */
    public void handleConnected(SessionDataHolder session, ChannelStateEvent event) {
        session.removeListener(event);
    }

    /**
     * Invoked for an inbound INTEREST_OPS state event.
     */
    public void handleInterestOps(SessionDataHolder session, ChannelStateEvent event) {
        session.removeListener(event);
    }

    /**
     * Invoked for an inbound CONNECTED state event without a value.
     */
    public void handleDisconnected(SessionDataHolder session, ChannelStateEvent event) {
        session.removeListener(event);
    }

    /**
     * Invoked for an inbound BOUND state event without a value.
     */
    public void handleUnbound(SessionDataHolder session, ChannelStateEvent event) {
        session.removeListener(event);
    }

    /**
     * Invoked for an inbound OPEN state event whose value is not {@code TRUE}.
     */
    public void handleClosed(SessionDataHolder session, ChannelStateEvent event) {
        session.removeListener(event);
    }

    /**
     * Invoked for an inbound {@link ChannelMessageEvent}.
     */
    public void handleMessage(SessionDataHolder session, ChannelMessageEvent event) {
        session.removeListener(event);
    }

    /**
     * Default hook for providers whose channel is flagged.
     */
    public void handleTypeWithFlag(SessionDataHolder session, ChannelProvider channelTypeProvider) {
        session.removeListener(channelTypeProvider);
    }

    public void handleType(SessionDataHolder session, ChannelProvider channelTypeProvider) {
        session.removeListener(channelTypeProvider);
    }

    /**
     * Outbound counterpart of routeInbound. Message, provider and exception holders have no hook
     * here and fall through to addListener.
     */
    @Override
    public void handleRequest(final SessionDataHolder session,
                               final ContentHolder2 holder) {
        if (holder instanceof ProxyEndpoint) {
            forwardSignalEvent(session, (ProxyEndpoint) holder);
        } else if (holder instanceof ChannelStateEvent) {
            final ChannelStateEvent channelStateEvent = (ChannelStateEvent) holder;
            switch (channelStateEvent.getState()) {
                case OPEN:
                    // Only a close, meaning a value other than TRUE, has a hook; an OPEN event
                    // with value TRUE reaches no call in this method.
                    if (!Boolean.TRUE.equals(channelStateEvent.getValue())) {
                        outboundClose(session, channelStateEvent);
                    }
                    break;

                case BOUND:
                    if (channelStateEvent.getValue() != null) {
                        outboundBind(session, channelStateEvent);
                    } else {
                        outboundUnbind(session, channelStateEvent);
                    }
                    break;

                case CONNECTED:
                    if (channelStateEvent.getValue() != null) {
                        outboundConnect(session, channelStateEvent);
                    } else {
                        outboundDisconnect(session, channelStateEvent);
                    }
                    break;

                case INTEREST_OPS:
                    outboundInterestOps(session, channelStateEvent);
                    break;

                default:
                    // A state with no case here is passed to addListener without any hook.
                    session.addListener(holder);
            }
        } else {
            // A holder type that is neither a ProxyEndpoint nor a state event is passed to
            // addListener unchanged.
            session.addListener(holder);
        }
    }

    /**
     * Default outbound hook for ProxyEndpoint holders.
     */
    public void forwardSignalEvent(SessionDataHolder session, ProxyEndpoint proxy) {
        session.addListener(proxy);
    }

    /**
     * Invoked for an outbound BOUND state event that carries a value.
     */
    public void outboundBind(SessionDataHolder session, ChannelStateEvent event) {
        session.addListener(event);
    }

    /**
     * Invoked for an outbound CONNECTED state event that carries a value.
     */
    public void outboundConnect(SessionDataHolder session, ChannelStateEvent event) {
        session.addListener(event);
    }

    /**
     * Invoked for an outbound INTEREST_OPS state event.
     */
    public void outboundInterestOps(SessionDataHolder session, ChannelStateEvent event) {
        session.addListener(event);
    }

    /**
     * Invoked for an outbound CONNECTED state event without a value.
     */
    public void outboundDisconnect(SessionDataHolder session, ChannelStateEvent event) {
        session.addListener(event);
    }

    /**
     * Invoked for an outbound BOUND state event without a value.
     */
    public void outboundUnbind(SessionDataHolder session, ChannelStateEvent event) {
        session.addListener(event);
    }

    /**
     * Invoked for an outbound OPEN state event whose value is not {@code TRUE}.
     */
    public void outboundClose(SessionDataHolder session, ChannelStateEvent event) {
        session.addListener(event);
    }
}
