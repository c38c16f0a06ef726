/*
 * Handler that counts down the service's checkNum on each message whose what is 1000, and stops
 * the service when the count reaches zero; other message codes are ignored.
 */
package app.core;

import android.os.Handler;
import android.os.Message;

import com.brarofen.base.services.AlarmService;

public class AlarmHandler extends Handler {

  final AlarmService service;

  public AlarmHandler(AlarmService service) {
    this.service = service;
  }

  @Override
  public void handleMessage(Message msg) {
    switch (msg.what) {
      case 1000:
        service.checkNum--;
        if (service.checkNum == 0) {
          service.stopSelf();
        }
        break;
    }
  }

}
