package com.fenrator.android.wagon.vas.tv.activity;

import okhttp3.Response;

import okhttp3.Callback;

import com.fenrator.android.wagon.vas.tv.model.SmartCard;

import util.ResultCallback;


import id.d0_2;
import id.u0_2;
import id.u_2;
import id.v0_2;
import id.v_2;
import id.y1_2;

import java.io.IOException;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.atomic.AtomicLong;
import java.util.logging.Level;
import java.util.logging.Logger;

import ld.p_2;

import rd.o_2;
import rd.w_2;

import ug.e_2;

import app.core.i_2;
import app.core.r0_2;
import app.core.y_2;

import x.n1_2;

/**
 * One class plays several roles, picked by type. Each method casts first and second for its own
 * role, so a method called on an instance of another type fails with ClassCastException.
 */
public final class CardLookupCallback implements ResultCallback, v0_2, Callback {
	public int type;
	public Object first;
	public final Object second;

	/**
	 * Type 8 puts an n3.b_2 in second. Type 10 makes first and second two AtomicLong counters. Any
	 * other type leaves second null and first unset.
	 */
	public CardLookupCallback(int type) {
		this.type = type;
		if (type != 8) {
			if (type != 10) {
				second = null;
				return;
			}
			first = new AtomicLong();
			second = new AtomicLong();
			return;
		}
		second = new n3.b_2(7);
	}

	// Text of the buffer, cut to its first 64 bytes
	public static String preview(e_2 buffer) {
		// A 100-byte buffer gives its first 64 bytes as text plus "...". A buffer of 64 bytes or
		// fewer is returned whole.
		long size = buffer.b;
		if (size <= 64L) {
			return buffer.v0().i();
		}
		return buffer.w0((int) Math.min(size, 64L)).i() + "...";
	}

	@Override
	public final void a(v_2 stateInfo) {
		Object target = second;
		switch (type) {
			// Type 11 always stores the state on the holder. It passes the state on to first only
			// while the holder's c flag is false.
			case 11:
				{
					o_2 holder = (o_2) target;
					holder.d = stateInfo;
					if (!holder.c) {
						((v0_2) first).a(stateInfo);
					}
					return;
				}
			default:
				{
					w_2 balancer = (w_2) target;
					u0_2 subchannel = (u0_2) first;
					HashMap subchannels = balancer.d;
					d0_2 addressGroup = subchannel.a();
					// The update is acted on only while this subchannel is still the one mapped
					// for its address group. A replaced subchannel's late updates are ignored.
					if (subchannels.get(new d0_2(addressGroup.a, id.c_2.b)) == subchannel) {
						u_2 current = stateInfo.a;
						u_2 transientFailure = u_2.TRANSIENT_FAILURE;
						u_2 idle = u_2.IDLE;
						if (current == transientFailure || current == idle) {
							balancer.c.W();
						}
						u_2 newState = stateInfo.a;
						if (newState == idle) {
							subchannel.f();
						}
						rd.u_2 ref = w_2.g(subchannel);
						// A failed subchannel stays failed until it is ready again
						if (!((v_2) ref.a).a.equals(transientFailure) || !newState.equals(u_2.CONNECTING) && !newState.equals(idle)) {
							ref.a = stateInfo;
							balancer.h();
						}
					}
					return;
				}
		}
	}

	/**
	 * Type 6. cancel(false) does not interrupt a task that is already running.
	 */
	public final void cancel() {
		((y1_2) first).b = true;
		((ScheduledFuture) second).cancel(false);
	}

	/**
	 * Type 0 only hides the loader and shows no message.
	 */
	@Override
	public final void onError(String errorMsg) {
		((CableTvSubscription) second).setLoading(false);
	}

	/**
	 * Type 8. An empty name, a null value, or any char outside 0x20..0x7e in the name or value
	 * throws IllegalArgumentException. A tab is rejected, but spaces pass, and the value is
	 * trimmed only after the check.
	 */
	public final void setHeader(String name, String value) {
		n3.b_2 headers = (n3.b_2) second;
		if (name.isEmpty()) {
			throw new IllegalArgumentException("name is empty");
		}
		int length = name.length();
		int index = 0;
		for (int i = 0; i < length; i++) {
			char charAt = name.charAt(i);
			if (charAt <= '\u001f' || charAt >= '\u007f') {
				throw new IllegalArgumentException(String.format(Locale.US,
						"Unexpected char %#04x at %d in header name: %s", Integer.valueOf(charAt), Integer.valueOf(i),
						name));
			}
		}
		if (value == null) {
			throw new IllegalArgumentException("value == null");
		}
		int valueLength = value.length();
		for (int i = 0; i < valueLength; i++) {
			char charAt = value.charAt(i);
			if (charAt <= '\u001f' || charAt >= '\u007f') {
				throw new IllegalArgumentException(String.format(Locale.US,
						"Unexpected char %#04x at %d in header value: %s", Integer.valueOf(charAt), Integer.valueOf(i),
						value));
			}
		}
		// Names and values alternate in the list; drop every earlier value of this name
		List namesAndValues;
		while (true) {
			namesAndValues = headers.a;
			if (index >= namesAndValues.size()) {
				break;
			}
			if (name.equalsIgnoreCase((String) namesAndValues.get(index))) {
				namesAndValues.remove(index);
				namesAndValues.remove(index);
				// Stepping back 2 cancels the += 2 below, so the pair that slid into this slot is
				// checked too. For example, ["Accept","a","accept","b"] with
				// setHeader("ACCEPT","c") becomes ["ACCEPT","c"].
				index -= 2;
			}
			index += 2;
		}
		namesAndValues.add(name);
		namesAndValues.add(value.trim());
	}

	/**
	 * Type 7: first is the Logger and second the Level. Every log method builds its text only when
	 * this returns true.
	 */
	public final boolean isEnabled() {
		return ((Logger) first).isLoggable((Level) second);
	}

	public final void logData(int direction, int streamId, e_2 data, int length, boolean endStream) {
		if (isEnabled()) {
			((Logger) first)
					.log((Level) second,
					ib.h_2.u(direction) + " DATA: streamId=" + streamId + " endStream=" + endStream + " length=" + length + " bytes=" + preview(data));
		}
	}

	public final void logGoAway(int direction, int lastStreamId, nd.a_2 errorCode, ug.h_2 debugData) {
		if (isEnabled()) {
			Logger logger = (Logger) first;
			Level level = (Level) second;
			String directionName = ib.h_2.u(direction);
			String errorName = String.valueOf(errorCode);
			// length reports the full size of debugData, while bytes shows at most 64 of them.
			int size = debugData.g();
			e_2 buffer = new e_2();
			buffer.y0(debugData);
			logger.log(level, directionName + " GO_AWAY: lastStreamId=" + lastStreamId + " errorCode=" + errorName + " length=" + size + " bytes=" + preview(buffer));
		}
	}

	public final void logPing(int direction, long data) {
		if (isEnabled()) {
			((Logger) first).log((Level) second, ib.h_2.u(direction) + " PING: ack=false bytes=" + data);
		}
	}

	public final void logRstStream(int direction, int streamId, nd.a_2 errorCode) {
		if (isEnabled()) {
			((Logger) first).log((Level) second, ib.h_2.u(direction) + " RST_STREAM: streamId=" + streamId + " errorCode=" + errorCode);
		}
	}

	public final void logSettings(int direction, n1_2 settings) {
		if (isEnabled()) {
			Logger logger = (Logger) first;
			Level level = (Level) second;
			StringBuilder builder = new StringBuilder().append(ib.h_2.u(direction)).append(" SETTINGS: ack=false settings=");
			EnumMap map = new EnumMap<>(p_2.class);
			for (p_2 param : p_2.values()) {
				// Only settings whose e check passes are listed. EnumMap prints them in enum
				// declaration order.
				if (settings.e(param.a)) {
					map.put(param, Integer.valueOf(((int[]) settings.d)[param.a]));
				}
			}
			logger.log(level, builder.append(map.toString()).toString());
		}
	}

	public final void logWindowUpdate(int direction, int streamId, long increment) {
		if (isEnabled()) {
			((Logger) first).log((Level) second, ib.h_2.u(direction) + " WINDOW_UPDATE: streamId=" + streamId + " windowSizeIncrement=" + increment);
		}
	}

	/**
	 * Type 10 sets both counters back to zero.
	 */
	public final void reset() {
		((AtomicLong) first).set(0L);
		((AtomicLong) second).set(0L);
	}

	@Override
	public final void onFailure(okhttp3.Call call, IOException e) {
		// first is i_2 and second is y_2. A Throwable from the handler is passed to b0.f_2.t0 and
		// printed, never rethrown.
		try {
			((i_2) first).d((y_2) second, e);
		} catch (Throwable e1) {
			b0.f_2.t0(e1);
			e1.printStackTrace();
		}
	}

	@Override
	public final void onResponse(okhttp3.Call call, Response rawResponse) {
		Object target = second;
		r0_2 response;
		try {
			// If converting the raw response throws, the error goes to d instead, so a is reached
			// only with a converted response.
			response = ((y_2) target).c(rawResponse);
		} catch (Throwable e) {
			b0.f_2.t0(e);
			try {
				((i_2) first).d((y_2) target, e);
			} catch (Throwable e1) {
				b0.f_2.t0(e1);
				e1.printStackTrace();
			}
			return;
		}
		try {
			((i_2) first).a((y_2) target, response);
		} catch (Throwable e) {
			b0.f_2.t0(e);
			e.printStackTrace();
		}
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
		// Type 3 holds a String in first. Type 9 holds an od.a_2 there.
		switch (type) {
			case 3:
				return (String) first;
			case 9:
				return "Request{url=" + (od.a_2) first + "}";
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

	public CardLookupCallback(CardLookupCallback request, int ignored) {
		this(request);
	}

	/**
	 * Type 9. request must have an od.a_2 as first and an n3.b_2 as second, as a type 8 instance
	 * has. Its headers are wrapped in jc.b_2.
	 */
	public CardLookupCallback(CardLookupCallback request) {
		type = 9;
		first = (od.a_2) request.first;
		n3.b_2 headers = (n3.b_2) request.second;
		second = new jc.b_2(headers, 0);
	}

	public CardLookupCallback(Level level) {
		this(level, Logger.getLogger(ld.o_2.class.getName()));
	}

	/**
	 * Type 7. Level and logger are each passed to xf.l0_2.l with their names before being stored.
	 */
	public CardLookupCallback(Level level, Logger logger) {
		type = 7;
		xf.l0_2.l(level, "level");
		second = level;
		xf.l0_2.l(logger, "logger");
		first = logger;
	}

	public CardLookupCallback(y1_2 runnable, ScheduledFuture future, int ignored) {
		this(runnable, future);
	}

	public CardLookupCallback(y1_2 runnable, ScheduledFuture future) {
		type = 6;
		first = runnable;
		xf.l0_2.l(future, "future");
		second = future;
	}
}
