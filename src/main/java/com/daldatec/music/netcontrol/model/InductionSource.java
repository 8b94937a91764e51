/*
 * Names what triggers a device action, time or infrared, together with the name of the triggering
 * device.
 */
package com.daldatec.music.netcontrol.model;

public class InductionSource {
	public InductionAction mInductionAction;
	public String mInductionDevice;
	public static enum InductionAction {
		TIME  ,   //时间
		INFRARED; //红外

		/**
		 * Maps 0 to TIME and 1 to INFRARED; any other value, such as 5 or -1, falls back to TIME.
		 */
		public static InductionAction getAction(int index){
			InductionAction action = TIME;
			switch (index) {
			case 0:
				action = TIME ;
				break;
			case 1:
				action = INFRARED ;
				break;
			default:
				action = TIME ;
				break;
			}

			return action;
		}
	}
}
