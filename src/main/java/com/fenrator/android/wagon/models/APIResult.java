/*
 * Generic mutable result holder with no logic of its own. It carries a status code and message, a
 * single value of type T in data and a list of T in items, plus several int index fields and a
 * lastQueryKey string. No constructor is declared, so the implicit no-argument one leaves the ints
 * at 0 and the references null until the setters run. Nothing ties data and items together, so
 * either, both or neither may be set. @Keep stops code shrinking from removing the class.
 */
package com.fenrator.android.wagon.models;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class APIResult<T> {
    private int currentCityIndex;
    private int currentFilterIndex;
    private int currentIndex;
    private int currentLGAIndex;
    private int currentLocalityIndex;
    /**
     * Holds one value of the same type parameter that types each element of items.
     */
    private T data;
    /**
     * Stays null until setItems runs; a null list and an empty list are not told apart here.
     */
    private List<T> items;
    private String lastQueryKey;
    private String message;
    private int stateIndex;
    private int statusCode;

    public int getCurrentCityIndex() {
        return currentCityIndex;
    }

    public int getCurrentFilterIndex() {
        return currentFilterIndex;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public int getCurrentLGAIndex() {
        return currentLGAIndex;
    }

    public int getCurrentLocalityIndex() {
        return currentLocalityIndex;
    }

    public T getData() {
        return data;
    }

    public List<T> getItems() {
        return items;
    }

    public String getLastQueryKey() {
        return lastQueryKey;
    }

    public String getMessage() {
        return message;
    }

    public int getStateIndex() {
        return stateIndex;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setCurrentCityIndex(int currentCityIndex) {
        this.currentCityIndex = currentCityIndex;
    }

    public void setCurrentFilterIndex(int currentFilterIndex) {
        this.currentFilterIndex = currentFilterIndex;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    public void setCurrentLGAIndex(int currentLGAIndex) {
        this.currentLGAIndex = currentLGAIndex;
    }

    public void setCurrentLocalityIndex(int currentLocalityIndex) {
        this.currentLocalityIndex = currentLocalityIndex;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setItems(List<T> items) {
        this.items = items;
    }

    public void setLastQueryKey(String lastQueryKey) {
        this.lastQueryKey = lastQueryKey;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setStateIndex(int stateIndex) {
        this.stateIndex = stateIndex;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }
}
