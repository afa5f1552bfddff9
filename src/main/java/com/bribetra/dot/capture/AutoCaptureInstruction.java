/*
 * Base for capture instructions: evaluate returns an instruction for one set of face measurements,
 * carrying a message resource and two range flags that subclasses set through the final setters or
 * the protected fields. By default there is no outline colour and the duration is zero.
 */
package com.bribetra.dot.capture;

public abstract class AutoCaptureInstruction {

	protected Integer messageRes = null;

	protected boolean inTargetRange;
	protected boolean inStrictRange;

	public abstract AutoCaptureInstruction evaluate(FaceMeasurements validation);
	public abstract int getIconRes();
	public abstract int getTextColor();

	public Integer getMessageRes() {
		return messageRes;
	}

	public Integer getOutlineColorRes() {
		return null;
	}

	public int getDuration() {
		return 0;
	}

	protected final void setMessageRes(Integer messageRes) {
		this.messageRes = messageRes;
	}

	protected final void setInTargetRange(boolean inTargetRange) {
		this.inTargetRange = inTargetRange;
	}

	protected final void setInStrictRange(boolean inStrictRange) {
		this.inStrictRange = inStrictRange;
	}

	public final boolean isInTargetRange() {
		return inTargetRange;
	}

	public final boolean isInStrictRange() {
		return inStrictRange;
	}
}
