/*
 * Pairs a TaskState as the primary value with a NetworkSession as the secondary one.
 */
package app.core;

public interface ContentHolder2 {

  TaskState getPrimary();

  NetworkSession getSecondary();
}
