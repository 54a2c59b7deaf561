/*
 * Holds one flat record of app-wide settings: fees and commissions, version numbers, several time
 * and window values kept as text, a list of ETA strings, and an online flag with a text reason
 * beside it. Fields are read and written only through plain accessors, with no validation,
 * conversion or derived values, so each value comes out exactly as it went in. The class has only
 * the implicit no-argument constructor, so a new instance holds zeros, false and nulls until its
 * setters run. It implements KeyedItem, whose setKey stores the record's identifier next to the
 * data.
 */
package com.fenrator.android.wagon.models;

import androidx.annotation.Keep;

import app.firestore.KeyedItem;

import java.util.ArrayList;

@Keep
public class AppInfo implements KeyedItem {
	/**
	 * Fees, charges, bonuses and prices are plain ints; no unit, scale or currency is applied
	 * anywhere in this class, so callers must agree on what one unit means.
	 */
	private int adPublishingFee;
	private String adminFcmToken;
	private String apkUrl;
	private int asapDelFee;
	private int baseDeliveryFee;
	/**
	 * The base service fee and the three commission fields below are the only doubles; every other
	 * numeric setting is an int, so a fractional value is kept only in these four.
	 */
	private double baseServiceFee;
	private int bonus;
	/**
	 * canRefer is an int, not a boolean; this class does not turn it into a flag, so any int, not
	 * just 0 or 1, is stored and returned.
	 */
	private int canRefer;
	private double commissionFeeForEdibleProduct;
	private double commissionForAnyworkRequest;
	private double commissionForDispatchRequest;
	/**
	 * compulsoryVersion and currentVersion are bare ints; no comparison between them or against an
	 * installed version happens in this class.
	 */
	private int compulsoryVersion;
	private int currentVersion;
	private String customerService;
	/**
	 * The daily timeout, the three windows and the late-night maximum are Strings; nothing here
	 * parses them, so any format is stored unchanged and an unset one stays null.
	 */
	private String dailyTimeOut;
	/**
	 * Stays null until setEtas runs, so a caller must handle both a null and an empty list.
	 */
	private ArrayList<String> etas;
	private String firstWindow;
	private int freeDelTime;
	private String googleMapApiKey;
	/**
	 * Identifier written through the KeyedItem setKey; this class never fills it by itself.
	 */
	private String key;
	private int kitchenListingFee;
	private int lateDeliveryCharge;
	private boolean lateNightDeliveryActive;
	private int listingFee;
	private int listingFeeForLogistics;
	private int listingFeeForRentals;
	private String logisticsManager;
	private int marketplaceSubscriptionFee;
	private String maxTimeForLateNightDelivery;
	private int minToDelWindow;
	private int noOfOrdersForFreeDelivery;
	private boolean online;
	private String orderManager;
	private String playStoreSize;
	private String playStoreUrl;
	private String points;
	private int preDelFee;
	private int pricePerKm;
	private String reasonWhyOffline;
	private int referralBonus;
	private int regionToRegionDiscount;
	private String secondWindow;
	private String size;
	private int subscriptionPrice;
	private int subscriptionUnit;
	private String superAdmin;
	private String thirdWindow;

	public int getAdPublishingFee ()
	{
		return adPublishingFee;
	}

	public String getAdminFcmToken ()
	{
		return adminFcmToken;
	}

	public String getApkUrl ()
	{
		return apkUrl;
	}

	public int getAsapDelFee ()
	{
		return asapDelFee;
	}

	public int getBaseDeliveryFee ()
	{
		return baseDeliveryFee;
	}

	public double getBaseServiceFee ()
	{
		return baseServiceFee;
	}

	public int getBonus ()
	{
		return bonus;
	}

	public int getCanRefer ()
	{
		return canRefer;
	}

	public double getCommissionFeeForEdibleProduct ()
	{
		return commissionFeeForEdibleProduct;
	}

	public double getCommissionForAnyworkRequest ()
	{
		return commissionForAnyworkRequest;
	}

	public double getCommissionForDispatchRequest ()
	{
		return commissionForDispatchRequest;
	}

	public int getCompulsoryVersion ()
	{
		return compulsoryVersion;
	}

	public int getCurrentVersion ()
	{
		return currentVersion;
	}

	public String getCustomerService ()
	{
		return customerService;
	}

	public String getDailyTimeOut ()
	{
		return dailyTimeOut;
	}

	/**
	 * Returns the stored list object itself, so adding or removing items through the result
	 * changes this record's list too.
	 */
	public ArrayList<String> getEtas ()
	{
		return etas;
	}

	public String getFirstWindow ()
	{
		return firstWindow;
	}

	public int getFreeDelTime ()
	{
		return freeDelTime;
	}

	public String getGoogleMapApiKey ()
	{
		return googleMapApiKey;
	}

	public String getKey ()
	{
		return key;
	}

	public int getKitchenListingFee ()
	{
		return kitchenListingFee;
	}

	public int getLateDeliveryCharge ()
	{
		return lateDeliveryCharge;
	}

	public int getListingFee ()
	{
		return listingFee;
	}

	public int getListingFeeForLogistics ()
	{
		return listingFeeForLogistics;
	}

	public int getListingFeeForRentals ()
	{
		return listingFeeForRentals;
	}

	public String getLogisticsManager ()
	{
		return logisticsManager;
	}

	public int getMarketplaceSubscriptionFee ()
	{
		return marketplaceSubscriptionFee;
	}

	public String getMaxTimeForLateNightDelivery ()
	{
		return maxTimeForLateNightDelivery;
	}

	public int getMinToDelWindow ()
	{
		return minToDelWindow;
	}

	public int getNoOfOrdersForFreeDelivery ()
	{
		return noOfOrdersForFreeDelivery;
	}

	public String getOrderManager ()
	{
		return orderManager;
	}

	public String getPlayStoreSize ()
	{
		return playStoreSize;
	}

	public String getPlayStoreUrl ()
	{
		return playStoreUrl;
	}

	public String getPoints ()
	{
		return points;
	}

	public int getPreDelFee ()
	{
		return preDelFee;
	}

	public int getPricePerKm ()
	{
		return pricePerKm;
	}

	public String getReasonWhyOffline ()
	{
		return reasonWhyOffline;
	}

	public int getReferralBonus ()
	{
		return referralBonus;
	}

	public int getRegionToRegionDiscount ()
	{
		return regionToRegionDiscount;
	}

	public String getSecondWindow ()
	{
		return secondWindow;
	}

	public String getSize ()
	{
		return size;
	}

	public int getSubscriptionPrice ()
	{
		return subscriptionPrice;
	}

	public int getSubscriptionUnit ()
	{
		return subscriptionUnit;
	}

	public String getSuperAdmin ()
	{
		return superAdmin;
	}

	public String getThirdWindow ()
	{
		return thirdWindow;
	}

	/**
	 * Boolean properties use the is prefix of the JavaBean convention, so the property read here
	 * is named lateNightDeliveryActive, not isLateNightDeliveryActive.
	 */
	public boolean isLateNightDeliveryActive ()
	{
		return lateNightDeliveryActive;
	}

	public boolean isOnline ()
	{
		return online;
	}

	/**
	 * Like every setter here, it stores the argument without checks; zero, negative or very large
	 * values are kept as given.
	 */
	public void setAdPublishingFee (int adPublishingFee)
	{
		this.adPublishingFee = adPublishingFee;
	}

	public void setAdminFcmToken (String adminFcmToken)
	{
		this.adminFcmToken = adminFcmToken;
	}

	public void setApkUrl (String apkUrl)
	{
		this.apkUrl = apkUrl;
	}

	public void setAsapDelFee (int asapDelFee)
	{
		this.asapDelFee = asapDelFee;
	}

	public void setBaseDeliveryFee (int baseDeliveryFee)
	{
		this.baseDeliveryFee = baseDeliveryFee;
	}

	public void setBaseServiceFee (double baseServiceFee)
	{
		this.baseServiceFee = baseServiceFee;
	}

	public void setBonus (int bonus)
	{
		this.bonus = bonus;
	}

	public void setCanRefer (int canRefer)
	{
		this.canRefer = canRefer;
	}

	public void setCommissionFeeForEdibleProduct (double commissionFeeForEdibleProduct)
	{
		this.commissionFeeForEdibleProduct = commissionFeeForEdibleProduct;
	}

	public void setCommissionForAnyworkRequest (double commissionForAnyworkRequest)
	{
		this.commissionForAnyworkRequest = commissionForAnyworkRequest;
	}

	public void setCommissionForDispatchRequest (double commissionForDispatchRequest)
	{
		this.commissionForDispatchRequest = commissionForDispatchRequest;
	}

	public void setCompulsoryVersion (int compulsoryVersion)
	{
		this.compulsoryVersion = compulsoryVersion;
	}

	public void setCurrentVersion (int currentVersion)
	{
		this.currentVersion = currentVersion;
	}

	public void setCustomerService (String customerService)
	{
		this.customerService = customerService;
	}

	public void setDailyTimeOut (String dailyTimeOut)
	{
		this.dailyTimeOut = dailyTimeOut;
	}

	/**
	 * Keeps the caller's list reference rather than a copy, so later changes the caller makes to
	 * that list show up in this record.
	 */
	public void setEtas (ArrayList<String> etas)
	{
		this.etas = etas;
	}

	public void setFirstWindow (String firstWindow)
	{
		this.firstWindow = firstWindow;
	}

	public void setFreeDelTime (int freeDelTime)
	{
		this.freeDelTime = freeDelTime;
	}

	public void setGoogleMapApiKey (String googleMapApiKey)
	{
		this.googleMapApiKey = googleMapApiKey;
	}

	/**
	 * Fulfils KeyedItem; the key is kept only in the key field and never touches any other
	 * setting.
	 */
	@Override
	public void setKey (String key)
	{
		this.key = key;
	}

	public void setKitchenListingFee (int kitchenListingFee)
	{
		this.kitchenListingFee = kitchenListingFee;
	}

	public void setLateDeliveryCharge (int lateDeliveryCharge)
	{
		this.lateDeliveryCharge = lateDeliveryCharge;
	}

	public void setLateNightDeliveryActive (boolean lateNightDeliveryActive)
	{
		this.lateNightDeliveryActive = lateNightDeliveryActive;
	}

	public void setListingFee (int listingFee)
	{
		this.listingFee = listingFee;
	}

	public void setListingFeeForLogistics (int listingFeeForLogistics)
	{
		this.listingFeeForLogistics = listingFeeForLogistics;
	}

	public void setListingFeeForRentals (int listingFeeForRentals)
	{
		this.listingFeeForRentals = listingFeeForRentals;
	}

	public void setLogisticsManager (String logisticsManager)
	{
		this.logisticsManager = logisticsManager;
	}

	public void setMarketplaceSubscriptionFee (int marketplaceSubscriptionFee)
	{
		this.marketplaceSubscriptionFee = marketplaceSubscriptionFee;
	}

	public void setMaxTimeForLateNightDelivery (String maxTimeForLateNightDelivery)
	{
		this.maxTimeForLateNightDelivery = maxTimeForLateNightDelivery;
	}

	public void setMinToDelWindow (int minToDelWindow)
	{
		this.minToDelWindow = minToDelWindow;
	}

	public void setNoOfOrdersForFreeDelivery (int noOfOrdersForFreeDelivery)
	{
		this.noOfOrdersForFreeDelivery = noOfOrdersForFreeDelivery;
	}

	public void setOnline (boolean online)
	{
		this.online = online;
	}

	public void setOrderManager (String orderManager)
	{
		this.orderManager = orderManager;
	}

	public void setPlayStoreSize (String playStoreSize)
	{
		this.playStoreSize = playStoreSize;
	}

	public void setPlayStoreUrl (String playStoreUrl)
	{
		this.playStoreUrl = playStoreUrl;
	}

	public void setPoints (String points)
	{
		this.points = points;
	}

	public void setPreDelFee (int preDelFee)
	{
		this.preDelFee = preDelFee;
	}

	public void setPricePerKm (int pricePerKm)
	{
		this.pricePerKm = pricePerKm;
	}

	public void setReasonWhyOffline (String reasonWhyOffline)
	{
		this.reasonWhyOffline = reasonWhyOffline;
	}

	public void setReferralBonus (int referralBonus)
	{
		this.referralBonus = referralBonus;
	}

	public void setRegionToRegionDiscount (int regionToRegionDiscount)
	{
		this.regionToRegionDiscount = regionToRegionDiscount;
	}

	public void setSecondWindow (String secondWindow)
	{
		this.secondWindow = secondWindow;
	}

	public void setSize (String size)
	{
		this.size = size;
	}

	public void setSubscriptionPrice (int subscriptionPrice)
	{
		this.subscriptionPrice = subscriptionPrice;
	}

	public void setSubscriptionUnit (int subscriptionUnit)
	{
		this.subscriptionUnit = subscriptionUnit;
	}

	public void setSuperAdmin (String superAdmin)
	{
		this.superAdmin = superAdmin;
	}

	public void setThirdWindow (String thirdWindow)
	{
		this.thirdWindow = thirdWindow;
	}
}
