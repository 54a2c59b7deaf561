package com.fenrator.android.wagon.vas.tv.activity;

import com.fenrator.android.wagon.vas.tv.model.SmartCard;

import app.ui.ResultCallback3;

import com.google.common.base.Preconditions;

import okio.Buffer;

import java.util.concurrent.atomic.AtomicLong;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * One class plays several roles, picked by type. Each method casts first and second for its own
 * role, so a method called on an instance of another type fails with ClassCastException.
 */
public final class CardLookupCallback implements ResultCallback3 {
	public int type;
	public Object first;
	public final Object second;

	// Text of the buffer, cut to its first 64 bytes
	public static String preview(Buffer buffer) {
		// A 100-byte buffer gives its first 64 bytes as text plus "...". A buffer of 64 bytes or
		// fewer is returned whole.
		long size = buffer.size();
		if (size <= 64L) {
			return buffer.snapshot().hex();
		}
		return buffer.snapshot((int) Math.min(size, 64L)).hex() + "...";
	}

	/**
	 * Type 0 only hides the loader and shows no message.
	 */
	@Override
	public final void onError(String errorMsg) {
		((CableTvSubscription) second).setLoading(false);
	}

	/**
	 * Type 7: first is the Logger and second the Level.
	 */
	public final boolean isEnabled() {
		return ((Logger) first).isLoggable((Level) second);
	}

	/**
	 * Type 10 sets both counters back to zero.
	 */
	public final void reset() {
		((AtomicLong) first).set(0L);
		((AtomicLong) second).set(0L);
	}

	@Override
	public final void onSuccess(Object result) {
		// Type 0: first is the card number looked up and second is the screen.
		SmartCard smartCard = (SmartCard) result;
		CableTvSubscription subscription = (CableTvSubscription) second;
		subscription.setLoading(false);
		// The card number changed while this lookup was running
		if (!subscription.lastCardNo.equalsIgnoreCase((String) first)) {
			// The result for the older number is dropped and the newest number is looked up.
			// setLoading(false) runs before this retry.
			subscription.fetchCardDetails(subscription.lastCardNo);
		} else {
			subscription.smartCard = smartCard;
			CableTvSubscription.updateCardDetails(subscription, smartCard.getCardHolderName(),
					smartCard.getCurrentBouquet(), smartCard.getRenewalAmount(), smartCard.getDueDate());
		}
	}

	@Override
	public final String toString() {
		// Type 3 holds a String in first.
		switch (type) {
			case 3:
				return (String) first;
			default:
				return super.toString();
		}
	}

	/**
	 * The argument order is (type, second, first). The constructor below takes (first, second,
	 * type).
	 */
	public CardLookupCallback(int type, Object second, Object first) {
		this.type = type;
		this.second = second;
		this.first = first;
	}

	public CardLookupCallback(Object first, Object second, int type) {
		this.type = type;
		this.first = first;
		this.second = second;
	}

	/**
	 * Type 13 records the constructing thread in second.
	 */
	public CardLookupCallback(Object first) {
		type = 13;
		this.first = first;
		second = Thread.currentThread();
	}

	/**
	 * Type 7. Level and logger are each checked for null, by name, before being stored.
	 */
	public CardLookupCallback(Level level, Logger logger) {
		type = 7;
		Preconditions.checkNotNull(level, "level");
		second = level;
		Preconditions.checkNotNull(logger, "logger");
		first = logger;
	}
}
