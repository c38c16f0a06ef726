/*
 * Event that carries a channel state together with its value, extending ContentHolder2.
 */
package app.core;

import org.jboss.netty.channel.ChannelState;

public interface ChannelStateEvent extends ContentHolder2 {

  ChannelState getState();

  Object getValue();
}
