/*
 * Holds the fields shared by a server job result (job id, web URL, return code and reason) and
 * renders them in toString as a bracketed text for logging.
 */
package com.zalleria.func.personcenter;

public class BaseJsonJob {
	
	private String webUrl;
	private int jobId;
	private int returnCode;
	private String returnReason;
	
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("BaseJesonJob [id=").append(jobId).append(", ");
		builder.append("weburl=").append(webUrl).append(", ");
		builder.append("returncode=").append(returnCode).append(", ");
		builder.append("returnreason=").append(returnReason).append("]");
		return builder.toString();
	}
	
}
