/*
 * Holds one event's data, filled through setters and read by EventListAdapter for the list row.
 * toString prints every field declared here but not the EventsBaseJob fields, which have their own
 * toString.
 */
package com.zalleria.func.card;

/**
 * Event record shown by EventListAdapter; eventTime is read there as minutes remaining.
 */
public final class EventInfo extends EventsBaseJob {
	
	private String eventName;
	private String picUrl;
	private String startDate;
	private String endDate;
	/**
	 * Counted in minutes. EventListAdapter divides it by 1440 to show the whole days left.
	 */
	private long eventTime;
	private int eventNo;
	private boolean favorite;
	private long participantCount;
	private int eventTypeId;
	private long merchantNo;
	private String merchantName;
	private String merchantLogo;
	private int remainingUses;

	public final String getEventName() {
		return eventName;
	}

	/**
	 * eventNo is the event's number, kept apart from the eventId declared in EventsBaseJob.
	 */
	public final void setEventNo(int eventNo) {
		this.eventNo = eventNo;
	}

	public final void setEventTime(long eventTime) {
		this.eventTime = eventTime;
	}

	public final void setEventName(String eventName) {
		this.eventName = eventName;
	}

	public final void setFavorite(boolean favorite) {
		this.favorite = favorite;
	}

	public final String getPicUrl() {
		return picUrl;
	}

	public final void setEventTypeId(int eventTypeId) {
		this.eventTypeId = eventTypeId;
	}

	public final void setParticipantCount(long participantCount) {
		this.participantCount = participantCount;
	}

	public final void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	/**
	 * Returns minutes: for example 4320 shows as 3 days in the list row.
	 */
	public final long getEventTime() {
		return eventTime;
	}

	public final void setMerchantNo(long merchantNo) {
		this.merchantNo = merchantNo;
	}

	public final void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public final int getEventNo() {
		return eventNo;
	}

	public final void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	/**
	 * The list row shows this count as the number of people who have joined.
	 */
	public final long getParticipantCount() {
		return participantCount;
	}

	public final void setMerchantName(String merchantName) {
		this.merchantName = merchantName;
	}

	public final int getEventTypeId() {
		return eventTypeId;
	}

	public final void setMerchantLogo(String merchantLogo) {
		this.merchantLogo = merchantLogo;
	}

	/**
	 * Shown in the list row above the event name.
	 */
	public final String getMerchantName() {
		return merchantName;
	}
	
	@Override
	public final String toString() {
		// The label reads EventsHu and the keys are short forms (ename, epic, etid, merno) rather
		// than the field names, so searches in logs must use these keys. remainingUses has no
		// setter in this class and prints as it stands.
		return "EventsHu [ename=" + eventName + ", epic=" + picUrl
				+ ", esdate=" + startDate + ", eedate=" + endDate + ", etime="
				+ eventTime + ", eid=" + eventNo + ", isfav=" + favorite
				+ ", pcount=" + participantCount + ", etid=" + eventTypeId
				+ ", merno=" + merchantNo + ", mername=" + merchantName
				+ ", merlogo=" + merchantLogo + ", remainusecount="
				+ remainingUses + "]";
	}

}
