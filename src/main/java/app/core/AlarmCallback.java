/*
 * Holds an AlarmHost as an AlarmService callback whose completion notice does nothing.
 */
package app.core;

import com.brarofen.base.services.AlarmService;

class AlarmCallback
  implements AlarmService.Callback
{
  final AlarmHost host;

  AlarmCallback(AlarmHost host)
  {
    this.host = host;
  }

  @Override
  public void onCompleted()
  {
  }
}
