/*
 * Keeps one process-wide controller that sends location requests for "lbs" and "gps" to a
 * LocationDelegate and any other provider name straight to the system LocationManager. Direct
 * requests are stored as ListenerRecord entries and share one LocationListenerAdapter. The adapter
 * passes each fix to every record, drops records whose expiry is -1 after one delivery, and
 * unregisters itself once none remain. destroy tears all of this down and clears the singleton, so
 * the next getInstance builds a fresh controller.
 */
package app.core;

import android.app.PendingIntent;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.amap.api.location.AMapLocation;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

/**
 * 
 * 定位位置控制器，管理定位监听的注册与移除。
 *
 */
public class LocationController {
	
	/**
	 * The single shared controller, created lazily by getInstance and cleared by destroy.
	 */
	private static LocationController instance = null;
	static Object lock = new Object();
	
	/**系统定位服务*/
	private LocationManager locationManager = null;
	
	/**Gps、lbs定位策略接口类*/
	private LocationDelegate delegate = null;
	
	private Context context;
	
	private ArrayList<PendingIntent> pendingIntents = new ArrayList<PendingIntent>();;
	
	private Hashtable<String, Object> cache = new Hashtable<String, Object>();
	
	private Vector<ListenerRecord> listeners = new Vector<ListenerRecord>();
	/**
	 * Holds the one-shot records found during a delivery; they are removed after the loop so the
	 * index walk over listeners is not disturbed.
	 */
	private Vector<ListenerRecord> expiredListeners = new Vector<ListenerRecord>();
	private LocationListenerAdapter listener = new LocationListenerAdapter();
	
	private LocationController(Context context){
		
		initialize(context);
		
	}
	
	private static void clearInstance(){
		instance = null;
	}
	
	/**
	 * Any failure while building the controller is printed and null is returned, so callers must
	 * handle null; the context passed on later calls is ignored once an instance exists.
	 */
	public synchronized static LocationController getInstance(Context context) {
		try{
			if ( instance == null ) {
				instance = new LocationController(context);
			}
			return instance;
		}catch(Throwable e){
			e.printStackTrace();
			return null;
		}
	}
	
	
	private void initialize(Context context) {
		try{
			this.context = context;
			locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			// The delegate is given the application context rather than the passed one.
			delegate = LocationDelegate.create(context.getApplicationContext(), locationManager);
			
		}catch(Throwable e){
			e.printStackTrace();
		}
	}
	
	public void setEnabled(boolean enable) {
		try{
			if(delegate != null) delegate.setEnabled(enable);	
		}catch(Throwable e){
			e.printStackTrace();
		}
	}
	
	
	private synchronized void doRequestLocationUpdates(String provider, long minTime, float minDistance, LocationCallback callback, boolean bContinue){
		try{
			// Recreates the delegate if initialize failed to make one.
			if(delegate == null) delegate = LocationDelegate.create(context.getApplicationContext(), locationManager);
			// A null provider defaults to "lbs", so it is handled by the delegate.
			if(provider == null) provider = "lbs";
			if("lbs".equals(provider)){
				
				if(delegate != null) {
					delegate.requestUpdates(minTime, minDistance, callback, "lbs", bContinue);
				}
				
			}else if("gps".equals(provider)){
				
				if(delegate != null) {
					delegate.requestUpdates(minTime, minDistance, callback, "gps", bContinue);
				}
				
			}else{
				
				Looper mainLooper = context.getMainLooper();		
				
				// Prepares a looper on the calling thread if it has none, while the updates
				// themselves are delivered on the main looper.
				if(Looper.myLooper()==null) Looper.prepare();
				
				ListenerRecord listener = new ListenerRecord(minTime, minDistance, callback, provider, false);
				// All direct requests share the single adapter; this record list decides who hears
				// each fix.
				listeners.add(listener);
				locationManager.requestLocationUpdates(provider, minTime, minDistance, this.listener, mainLooper);
				
			}
		}catch(Throwable e){
			e.printStackTrace();
		}
	}

	/**
	 * 添加连续定位监听
	 * @param provider 定位方式，为null时使用lbs
	 * @param minTime 定位间隔
	 * @param minDistance 更新距离
	 * @param callback 监听者回调 
	 */
	public synchronized void requestLocationUpdates(String provider, long minTime, float minDistance, LocationCallback callback){
		doRequestLocationUpdates(provider, minTime, minDistance, callback, true);
	}
	
	public synchronized void removeLocationUpdates(LocationCallback callback){
		try{
			if(callback != null){
				if(delegate != null) delegate.removeUpdates(callback);
				locationManager.removeUpdates(callback);
			}
			
			if(listeners != null && listeners.size() > 0){
				
				int size = listeners.size();
				for(int i = 0; i < size; i++){
					ListenerRecord record = listeners.get(i);
					// Removing shifts later entries down, so i and size step back to recheck the
					// same slot: removing index 1 of three means the old index 2 is checked next
					// as index 1.
					if(callback.equals(record.callback)){
						listeners.remove(record);
						size--;
						i--;
						continue;
					}
				}
				
				
				// The shared adapter is unregistered only when no direct records remain.
				if(listeners.size() == 0 && listener != null){
					locationManager.removeUpdates(listener);
				}
				
				
			}
			
		}catch(Throwable e){
			e.printStackTrace();
		}
	}
	
	public void destroy(){
		try{
			synchronized(lock){
				
				LocationDelegate.clear();
				
				if(cache != null) cache.clear();
				
				if(listeners != null) listeners.clear();
				
				if(locationManager != null){
					
					if(listener != null) locationManager.removeUpdates(listener);
					
					if(pendingIntents != null){
						for(int i = 0; i < pendingIntents.size(); i++){
							PendingIntent pendingIntent = pendingIntents.get(i);
							if(pendingIntent != null){
								locationManager.removeUpdates(pendingIntent);
							}
						}
					}
				}
				
				
				if(pendingIntents != null) pendingIntents.clear();
				
				delegate = null;
				
				// After this the next getInstance builds a new controller, while this object is
				// left with a null delegate and listener.
				clearInstance();
				
				// With listener null, later calls to removeLocationUpdates skip unregistering the
				// adapter.
				listener = null;
			}
		}catch(Throwable e){
			e.printStackTrace();
		}
		
	}
	
	class LocationListenerAdapter implements LocationCallback{

		@Override
		public void onLocationChanged(Location location) {
			try{
				if(location != null){
					// The platform Location is wrapped once, so every callback receives the same
					// wrapped object.
					AMapLocation loc = new AMapLocation(location);
					
					ListenerRecord listener  = null;
					for(int i = 0; listeners != null && i < listeners.size(); i++){
						listener = listeners.get(i);
						if(listener != null){
							if(listener.callback != null)listener.callback.onAMapLocationChanged(loc);
						}
						// An expiry of -1 marks a one-shot record: it hears this fix and is then
						// dropped.
						if(listener != null && listener.expiry == -1 && expiredListeners != null) {
							expiredListeners.add(listener);
						}
					}
					if(expiredListeners != null && expiredListeners.size() > 0 && listeners != null) {
						for(int i = 0; i < expiredListeners.size(); i++){
							listeners.remove(expiredListeners.get(i));
						}
						expiredListeners.clear();
						// Once the last record is gone, the adapter unregisters itself from the
						// system.
						if(listeners.size() == 0 && locationManager != null && LocationController.this.listener != null){
							locationManager.removeUpdates(LocationController.this.listener);
						}
					}
					
				}else{
					
					ListenerRecord listener  = null;
					// A null fix reaches no callback, yet one-shot records are still dropped as if
					// they had been served.
					for(int i = 0; listeners != null && i < listeners.size(); i++){
						listener = listeners.get(i);
						if(listener != null && listener.expiry == -1 && expiredListeners != null) {
							expiredListeners.add(listener);
						}
					}
					if(expiredListeners != null && expiredListeners.size() > 0 && listeners != null) {
						for(int i = 0; i < expiredListeners.size(); i++){
							listeners.remove(expiredListeners.get(i));
						}
						expiredListeners.clear();
						if(listeners.size() == 0 && locationManager != null && LocationController.this.listener != null){
							locationManager.removeUpdates(LocationController.this.listener);
						}
					}
				}
			}catch(Throwable e){
				e.printStackTrace();
			}
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			
		}

		@Override
		public void onProviderEnabled(String provider) {
			
		}

		@Override
		public void onProviderDisabled(String provider) {
			
		}

		@Override
		public void onAMapLocationChanged(AMapLocation location) {
			
		}
		
	}

	
}
