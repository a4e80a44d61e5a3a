/*
 * Request body nesting a data object whose only field, type, the Data constructor sets to
 * "sessions"; JwtInfo builds that object when constructed.
 */
package com.talrinia.fatscan.remote.login.models;

public class JwtInfo {

    public Data data;

    public JwtInfo() {

        data = new Data();
    }

    public static class Data {

        private String type;

        public Data() {
            this.type = "sessions";
        }
    }
}
