/*
 * Runnable that, when run, removes its stored name from the owner's names collection.
 */
package app.core;

class LoadKeyRunnable implements Runnable {

  final NameHolder owner;

  final String name;

  LoadKeyRunnable(NameHolder owner, String name) {
    this.owner = owner;
    this.name = name;
  }

  @Override
  public void run() {
    owner.names.remove(name);
  }
}
