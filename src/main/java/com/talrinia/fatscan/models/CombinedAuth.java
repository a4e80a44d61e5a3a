/*
 * Pairs the two login responses, the Gson-parsed AuthenticateResponse and the session
 * JwtAuthenticateResponse, so they travel as one value. Neither field has a setter, so both stay
 * as given to the constructor.
 */
package com.talrinia.fatscan.models;

public class CombinedAuth {
    private AuthenticateResponse authenticateResponse;
    private JwtAuthenticateResponse jwtAuthenticateResponse;

    public CombinedAuth(AuthenticateResponse authenticateResponse, JwtAuthenticateResponse jwtAuthenticateResponse) {
        this.authenticateResponse = authenticateResponse;
        this.jwtAuthenticateResponse = jwtAuthenticateResponse;
    }

    public JwtAuthenticateResponse getJwtAuthenticateResponse() {
        return jwtAuthenticateResponse;
    }

    public AuthenticateResponse getAuthenticateResponse() {
        return authenticateResponse;
    }
}
