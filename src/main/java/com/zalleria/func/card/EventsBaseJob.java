/*
 * Base of EventInfo holding an id, two web URLs, a return code, a reason and a count; with no
 * accessors, these appear only through toString.
 */
package com.zalleria.func.card;

public class EventsBaseJob {
	private int eventId;
	private String webUrl;
	private String webUrl2;
	private int returnCode;
	private String returnReason;
	private long count;

	@Override
	public String toString() {
		return "EventsBaseJob [id=" + eventId + ", weburl=" + webUrl + ", weburl2="
				+webUrl2+  ", returncode=" + returnCode + ", returnreason="
				+ returnReason + ", count=" + count + "]";
	}
}
