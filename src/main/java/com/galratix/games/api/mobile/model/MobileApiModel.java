/*
 * Common answer wrapper that Gson fills by field name; subclasses fix the type of result.
 */
package com.galratix.games.api.mobile.model;

/**
 * Common envelope of the mobile API answers: {"code":"OK"|"NG","errorNumber":…,"errorMessage":…,
 * "result":…}.
 */
public class MobileApiModel<T> {

    /**
     * Gson leaves code null when the answer has no or an unknown code value.
     */
    public enum Code {
        OK,
        NG
    }

    protected Code code;
    /**
     * This stays 0 when the answer has no errorNumber.
     */
    protected int errorNumber;
    protected String errorMessage;
    protected T result;

    public Code getCode() {
        return code;
    }

    public int getErrorNumber() {
        return errorNumber;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public T getResult() {
        return result;
    }
}
