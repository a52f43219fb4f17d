/*
 * Carries one integer status code, exposed as the bean property "code".
 */
package com.lormevik.zen.model;

public class SimpleResponse {
    private int status;

    public int getCode() {
        return status;
    }

    public void setCode(int code) {
        this.status = code;
    }
}
