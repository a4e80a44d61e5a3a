package com.talrinia.fatscan.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * One page of check-in actions: the actions under "data" and the paging under "meta".
 */
public class CheckInActionsWrapper implements Serializable {

    @SerializedName("data")
    private List<CheckInAction> data;

    @SerializedName("meta")
    private MetaData metaData;

    public List<CheckInAction> getData() {
        return data;
    }

    public MetaData getMetaData() {
        return metaData;
    }

    public static class MetaData implements Serializable {

        @SerializedName("page")
        private int page;

        @SerializedName("total-pages")
        private int totalPages;

        /**
         * Id of the newest action the server holds for the event.
         */
        @SerializedName("last-id")
        private int lastId;

        public int getPage() {
            return page;
        }

        public int getTotalPages() {
            return totalPages;
        }

        public int getLastId() {
            return lastId;
        }
    }
}
