/*
 * Models an order record that links a rider id, an order id, a from point, a destination and an
 * int rider due, plus several text timestamps. It also implements ListItem through viewId,
 * viewType and isSelectable, so the same object can be shown as a list row. The date field is
 * marked for a Firestore server timestamp, while the other time values are Strings that this class
 * never parses.
 */
package com.fenrator.android.wagon.models;

import androidx.annotation.Keep;

import com.fenrator.android.widget.ListItem;

import app.firestore.KeyedItem;

import java.util.Date;

import com.google.firebase.firestore.ServerTimestamp;

@Keep
public class AssignedOrder implements ListItem, KeyedItem {
	private String createdAt;
	/**
	 * Firestore's ServerTimestamp fills this with the server's write time when the document is
	 * saved while the field is still null.
	 */
	@ServerTimestamp
	private Date date;
	private String dateTime;
	private String deliveredAt;
	private String destination;
	private String dispatchedAt;
	private String from;
	private String key;
	private String orderId;
	private String preparedAt;
	private int riderDue;
	private String riderId;
	private String viewId;
	private int viewType;

	/**
	 * The public no-argument constructor lets Firestore create the object before it fills the
	 * fields through the setters.
	 */
	public AssignedOrder(){}

	/**
	 * Sets only these six fields; the timestamps, key, viewId and viewType stay null or zero until
	 * their setters run. The parameter order differs from the assignment order, so check it at
	 * call sites.
	 */
	public AssignedOrder (String riderId, int riderDue, String orderId,
						  String from, String destination, String dateTime)
	{
		this.riderId = riderId;
		this.riderDue = riderDue;
		this.orderId = orderId;
		this.destination = destination;
		this.dateTime = dateTime;
		this.from = from;
	}

	public String getCreatedAt()
	{
		return createdAt;
	}

	public Date getDate() {
		return date;
	}

	public String getDateTime()
	{
		return dateTime;
	}

	public String getDeliveredAt()
	{
		return deliveredAt;
	}

	public String getDestination()
	{
		return destination;
	}

	public String getDispatchedAt()
	{
		return dispatchedAt;
	}

	public String getFrom()
	{
		return from;
	}

	public String getKey ()
	{
		return key;
	}

	public String getOrderId()
	{
		return orderId;
	}

	public String getPreparedAt()
	{
		return preparedAt;
	}

	public int getRiderDue()
	{
		return riderDue;
	}

	public String getRiderId()
	{
		return riderId;
	}

	@Override
	public String getViewId() {
		return viewId;
	}

	@Override
	public int getViewType() {
		return viewType;
	}

	/**
	 * Always returns true, so every assigned order can be selected as a list row.
	 */
	public boolean isSelectable() {
		return true;
	}

	public void setCreatedAt (String createdAt)
	{
		this.createdAt = createdAt;
	}

	public void setDate (Date date)
	{
		this.date = date;
	}

	public void setDateTime (String dateTime)
	{
		this.dateTime = dateTime;
	}

	public void setDeliveredAt (String deliveredAt)
	{
		this.deliveredAt = deliveredAt;
	}

	public void setDestination (String destination)
	{
		this.destination = destination;
	}

	public void setDispatchedAt (String dispatchedAt)
	{
		this.dispatchedAt = dispatchedAt;
	}

	public void setFrom (String from)
	{
		this.from = from;
	}

	@Override
	public void setKey (String key)
	{
		this.key = key;
	}

	public void setOrderId (String orderId)
	{
		this.orderId = orderId;
	}

	public void setPreparedAt (String preparedAt)
	{
		this.preparedAt = preparedAt;
	}

	public void setRiderDue (int riderDue)
	{
		this.riderDue = riderDue;
	}

	public void setRiderId (String riderId)
	{
		this.riderId = riderId;
	}

	public void setViewId (String viewId) {
		this.viewId = viewId;
	}

	public void setViewType (int viewType) {
		this.viewType = viewType;
	}
}
