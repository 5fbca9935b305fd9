package com.ixvinix.talrenor.ui.chatroom.component;

/**
 * Callbacks for a promotion download job: the total count first, then either completion or an
 * error.
 */
public interface OnPromotionJobListener
{

	public abstract void setTotalDownloadNumber(int total);

	public abstract void onComplete();

	public abstract void onError();

	/** One page of the promotion downloaded; the listeners take no step per page. */
	default void onposition() {
	}

}
