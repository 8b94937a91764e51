/*
 * Sends vendor-specific UPnP actions for the alarm clock and LED light to a remote renderer and
 * reports each outcome through a listener callback. Every public method follows the same path:
 * check isDaldatecDevice() on the DeviceItem, cast it to RemoteDeviceItem, look up its
 * RenderingControl service, and hand an inner callback task to the control point of the shared
 * upnpService. The four alarm methods go through operateAlarm, which turns the alarm into JSON and
 * passes it to setDeviceAlarmAsync. Getters return false when they cannot send, while setters
 * throw IllegalArgumentException. The inner task classes turn success into true or data for the
 * listener, and failure into false or null.
 */
package com.daldatec.music.player.control;

import com.daldatec.music.device.DeviceItem;
import com.daldatec.music.device.remote.RemoteDeviceItem;
import com.daldatec.music.device.remote.dlna.DLNADevice;
import com.daldatec.music.player.dlna.action.GetAlarmClock;
import com.daldatec.music.player.dlna.action.GetLedLight;
import com.daldatec.music.player.dlna.action.SetAlarmClock;
import com.daldatec.music.player.dlna.action.SetLedLight;
import com.daldatec.music.player.dlna.model.AlarmOperateJson;
import com.daldatec.music.player.dlna.model.DeviceAlarmClock;

import java.util.List;

import org.fourthline.cling.UpnpService;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.message.UpnpResponse;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.model.types.UDAServiceType;
import org.json.JSONException;

public class DeviceControlManager {

	/**
	 * Every request in this class is executed through this service's control point, so it must be
	 * running before any method is called.
	 */
	private UpnpService upnpService;

	public DeviceControlManager(UpnpService upnpService) {
		this.upnpService = upnpService;
	}

	/**
	 * Returns true only once a GetAlarmTask has been handed to the control point, and the alarm
	 * list arrives later through alarmListener. It returns false, and never calls the listener,
	 * when isDaldatecDevice() is true or the device has no RenderingControl service.
	 */
	public boolean getDeviceAlarmAsync(DeviceItem dev,
			DeviceAlarmListener alarmListener) {
		boolean ret = false;
		// Only devices whose isDaldatecDevice() is false take this branch. The cast below throws
		// ClassCastException for any such device that is not a RemoteDeviceItem.
		if (!dev.isDaldatecDevice()) {
			DLNADevice rogendev = ((RemoteDeviceItem) dev).getDlanDevice();
			// Despite the variable name, this holds the RenderingControl service, and the vendor
			// alarm and LED actions are looked up on it.
			Service avTransportService = rogendev.getDevice().findService(
					new UDAServiceType("RenderingControl"));
			if (avTransportService != null) {
				upnpService.getControlPoint().execute(
						new GetAlarmTask(avTransportService, alarmListener));
				ret = true;
			}
		}
		return ret;
	}

	/**
	 * Same send-or-return-false pattern as getDeviceAlarmAsync. Here l later receives the LED
	 * string, or null if the action fails.
	 */
	public boolean getDeviceLedLight(DeviceItem dev,
			DeviceLedLightListener l) {
		boolean ret = false;
		if (!dev.isDaldatecDevice()) {
			DLNADevice rogendev = ((RemoteDeviceItem) dev).getDlanDevice();
			Service avTransportService = rogendev.getDevice().findService(
					new UDAServiceType("RenderingControl"));
			if (avTransportService != null) {
				upnpService.getControlPoint().execute(
						new GetLedTask(avTransportService, l));
				ret = true;
			}
		}
		return ret;
	}

	/**
	 * These codes choose which AlarmOperateJson builder operateAlarm uses to encode the alarm.
	 */
	public static class AlarmOperate {
		public static final int CREATE_ALARM = 1;
		public static final int DELETE_ALARM = 2;
		public static final int CREATE_STOP_ALARM = 3;
		public static final int DELETE_STOP_ALARM = 4;

	}

	/**
	 * Any IllegalArgumentException from operateAlarm or setDeviceAlarmAsync surfaces here
	 * synchronously, before any result reaches l.
	 */
	public void createAlarm(DeviceItem dev, DeviceAlarmClock alarm,
			DeviceControlReslutListener l) {
		operateAlarm(AlarmOperate.CREATE_ALARM, dev, alarm, l);
	}

	public void deleteAlarm(DeviceItem dev, DeviceAlarmClock alarm,
			DeviceControlReslutListener l) {
		operateAlarm(AlarmOperate.DELETE_ALARM, dev, alarm, l);
	}

	public void createStopAlarm(DeviceItem dev, DeviceAlarmClock alarm,
			DeviceControlReslutListener l) {
		operateAlarm(AlarmOperate.CREATE_STOP_ALARM, dev, alarm, l);
	}

	public void deleteStopAlarm(DeviceItem dev, DeviceAlarmClock alarm,
			DeviceControlReslutListener l) {
		operateAlarm(AlarmOperate.DELETE_STOP_ALARM, dev, alarm, l);
	}

	/**
	 * The switch picks a JSON builder for op. For example, op 2 produces
	 * AlarmOperateJson.deleteAlarm(alarm). A JSONException is printed and leaves jsonstr null, and
	 * so does an unrecognized op.
	 */
	private void operateAlarm(int op, DeviceItem dev, DeviceAlarmClock alarm,
			DeviceControlReslutListener l) {
		String jsonstr = null;
		switch (op) {
		case AlarmOperate.CREATE_ALARM:
			try {
				jsonstr = AlarmOperateJson.createAlarm(alarm);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case AlarmOperate.DELETE_ALARM:
			try {
				jsonstr = AlarmOperateJson.deleteAlarm(alarm);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case AlarmOperate.CREATE_STOP_ALARM:
			try {
				jsonstr = AlarmOperateJson.createStopAlarm(alarm);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case AlarmOperate.DELETE_STOP_ALARM:
			try {
				jsonstr = AlarmOperateJson.deleteStopAlarm(alarm);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
		// A null jsonstr, from a builder failure or an unknown op, stops the call here so that no
		// action is sent without a payload.
		if (jsonstr == null) {
			throw new IllegalArgumentException("Alarm param error");
		}
		setDeviceAlarmAsync(dev, jsonstr, l);
	}

	/**
	 * Unlike the getters, this throws instead of returning false. It throws
	 * IllegalArgumentException when isDaldatecDevice() is true or RenderingControl is missing;
	 * otherwise the result arrives through l.
	 */
	public void setLedLightAsync(DeviceItem dev, String ledlight,
			DeviceControlReslutListener l) {
		if (dev.isDaldatecDevice()) {
			throw new IllegalArgumentException("Device Not Daldatec Device");
		}
		DLNADevice rogendev = ((RemoteDeviceItem) dev).getDlanDevice();
		Service avTransportService = rogendev.getDevice().findService(
				new UDAServiceType("RenderingControl"));
		if (avTransportService != null) {
			upnpService.getControlPoint().execute(
					new SetLedLightTask(avTransportService, ledlight, l));
		} else {
			throw new IllegalArgumentException("Device Not Have RenderingControl");
		}
	}

	/**
	 * Takes JSON already built by operateAlarm and applies the same device and service checks as
	 * setLedLightAsync. The outcome reaches l through SetAlarmTask.
	 */
	private void setDeviceAlarmAsync(DeviceItem dev, String alarm,
			DeviceControlReslutListener l) {
		if (dev.isDaldatecDevice()) {
			throw new IllegalArgumentException("Device Not Daldatec Device");
		}
		DLNADevice rogendev = ((RemoteDeviceItem) dev).getDlanDevice();
		Service avTransportService = rogendev.getDevice().findService(
				new UDAServiceType("RenderingControl"));
		if (avTransportService != null) {
			upnpService.getControlPoint().execute(
					new SetAlarmTask(avTransportService, alarm, l));
		} else {
			throw new IllegalArgumentException("Device Not Have RenderingControl");
		}

	}

	/**
	 * Adapts the SetAlarmClock callbacks to a boolean listener. Overriding success replaces the
	 * base class's log-only success. A null listener simply discards the result.
	 */
	class SetAlarmTask extends SetAlarmClock {
		private DeviceControlReslutListener mListener;

		public SetAlarmTask(Service service, String value,
				DeviceControlReslutListener l) {
			super(service, value);
			this.mListener = l;
		}

		/**
		 * The response and the message are ignored, so every kind of failure reaches the listener
		 * as false.
		 */
		@Override
		public void failure(ActionInvocation arg0, UpnpResponse arg1,
				String arg2) {
			if (mListener != null) {
				mListener.onResult(false);
			}
		}

		@Override
		public void success(ActionInvocation invocation) {
			if (mListener != null) {
				mListener.onResult(true);
			}
		}

	}

	/**
	 * Same adapter as SetAlarmTask, but for the LED action. A null listener discards the result.
	 */
	class SetLedLightTask extends SetLedLight {
		private DeviceControlReslutListener mListener;

		public SetLedLightTask(Service service, String value,
				DeviceControlReslutListener l) {
			super(service, value);
			this.mListener = l;
		}

		@Override
		public void failure(ActionInvocation arg0, UpnpResponse arg1,
				String arg2) {
			if (mListener != null) {
				mListener.onResult(false);
			}
		}

		@Override
		public void success(ActionInvocation invocation) {
			if (mListener != null) {
				mListener.onResult(true);
			}
		}

	}

	/**
	 * GetAlarmClock.success decodes the response and then calls received. Failure passes null, so
	 * the listener can tell a failed request from an empty list.
	 */
	class GetAlarmTask extends GetAlarmClock {
		private DeviceAlarmListener mListener;

		public GetAlarmTask(Service service, DeviceAlarmListener listener) {
			super(service);
			this.mListener = listener;
		}

		@Override
		public void received(ActionInvocation invocation,
				List<DeviceAlarmClock> alarmList) {
			if (mListener != null) {
				mListener.onGetAlarms(alarmList);
			}
		}

		@Override
		public void failure(ActionInvocation arg0, UpnpResponse arg1,
				String arg2) {
			if (mListener != null) {
				mListener.onGetAlarms(null);
			}
		}

	}

	/**
	 * The LED string from GetLedLight.success is forwarded unchanged, and null signals failure.
	 */
	class GetLedTask extends GetLedLight {
		private DeviceLedLightListener mListener;

		public GetLedTask(Service service, DeviceLedLightListener listener) {
			super(service);
			this.mListener = listener;
		}

		@Override
		public void received(ActionInvocation invocation, String ledlight) {
			if (mListener != null) {
				mListener.onGetLedLight(ledlight);
			}
		}

		@Override
		public void failure(ActionInvocation arg0, UpnpResponse arg1,
				String arg2) {
			if (mListener != null) {
				mListener.onGetLedLight(null);
			}
		}

	}

	/**
	 * Receives the result of getDeviceAlarmAsync. It is called only when that method returned
	 * true.
	 */
	public interface DeviceAlarmListener {
		/**
		 * 
		 * @param alarmList
		 *            ,null if get alarm fail
		 */
		void onGetAlarms(List<DeviceAlarmClock> alarmList);
	}

	/**
	 * Receives the result of getDeviceLedLight. It is called only when that method returned true.
	 */
	public interface DeviceLedLightListener {
		/**
		 * 
		 * @param ledlightjson
		 *            ,null if get led light fail
		 */
		void onGetLedLight(String ledlightjson);
	}

	/**
	 * Receives the outcome of the alarm setters and of setLedLightAsync.
	 */
	public interface DeviceControlReslutListener {
		/**
		 * 
		 * @param success
		 *            true if success
		 */
		void onResult(boolean success);
	}

}
