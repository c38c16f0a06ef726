/*
 * Exposes the network session that a content holder belongs to.
 */
package app.core;

public abstract interface ChannelProvider
  extends ContentHolder
{
  public abstract NetworkSession getChannel();
}
