/*
 * Plain data holder for one analytics record: an integer app version, user id, date-time string,
 * device, name, and lists of visited screens and clicked buttons. Each field has only a getter and
 * setter with no checks. The list setters store the caller's list itself, so later changes to that
 * list show through the getters.
 */
package com.fenrator.android.wagon.admin;

import androidx.annotation.Keep;

import java.util.ArrayList;

@Keep
public class Analytic {
    private int appVersion;
    private String userId;
    private String dateTime;
    private ArrayList<String> screens;
    private ArrayList<String> buttonsClicked;
    private String device;
    private String name;

    public int getAppVersion() {
        return appVersion;
    }

    public ArrayList<String> getButtonsClicked() {
        return buttonsClicked;
    }

    public String getDateTime() {
        return dateTime;
    }

    public String getDevice() {
        return device;
    }

    public String getName() {
        return name;
    }

    public ArrayList<String> getScreens() {
        return screens;
    }

    public String getUserId() {
        return userId;
    }

    public void setAppVersion(int appVersion) {
        this.appVersion = appVersion;
    }

    public void setButtonsClicked(ArrayList<String> buttonsClicked) {
        this.buttonsClicked = buttonsClicked;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setScreens(ArrayList<String> screens) {
        this.screens = screens;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
