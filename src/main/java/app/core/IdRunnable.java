/*
 * Runnable that passes its fixed id to LocalPrefixes.process each time it runs.
 */
package app.core;

final class IdRunnable implements Runnable {
  final long id;

  IdRunnable(long id) {
    this.id = id;
  }

  @Override
  public void run() {
    LocalPrefixes.process(id);
  }
}
