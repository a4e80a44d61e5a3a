/*
 * Has no fields, so any reply body parsed into this type yields an empty object.
 */
package com.talrinia.fatscan.models;

public class ForgottenPasswordResponse {

    public ForgottenPasswordResponse() {

    }
}
