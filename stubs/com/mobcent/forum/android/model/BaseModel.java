package com.mobcent.forum.android.model;

import java.io.Serializable;

/**
 * Stand-in for the outside forum library's root model: the server's error code (empty or null = success).
 */
public class BaseModel implements Serializable {
    private static final long serialVersionUID = 1L;

    private String errorCode;

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }
}
