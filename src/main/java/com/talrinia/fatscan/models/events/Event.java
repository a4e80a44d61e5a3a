/*
 * Realm-stored event record that Gson also fills from JSON, with snake_case keys mapped by
 * @SerializedName. Ticket options and the place arrive nested under "_embedded" as an
 * EventEmbeddedBlock. Fields lastId, selected and hideSales carry no @SerializedName, so Gson
 * matches them by their field names. EventUtils reads the embedded block for ticket totals and the
 * address, and it can only ever raise lastId.
 */
package com.talrinia.fatscan.models.events;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

public class Event extends RealmObject {

    /**
     * Primary key, so Realm keeps at most one stored Event per id; EventUtils.updateLastId looks
     * events up by this field.
     */
    @PrimaryKey @SerializedName("id") private String id;
    @SerializedName("name") private String name;
    @SerializedName("description") private String description;

    @SerializedName("created_at") private Date createdDate;
    @SerializedName("starts_at") private Date startTime;
    @SerializedName("ends_at") private Date endTime;

    /**
     * Highest id recorded so far; updateLastId writes it only when the new value is larger, so a
     * stored 10 stays 10 when given 7.
     */
    private int lastId;

    @SerializedName("brand_id") private String brandId;

    @SerializedName("_embedded") private EventEmbeddedBlock embeddedBlock;

    private boolean selected;

    private boolean hideSales;

    /**
     * Realm and Gson create instances through this public no-argument constructor.
     */
    public Event(){}

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isHideSales() {
        return hideSales;
    }

    public void setHideSales(boolean hideSales) {
        this.hideSales = hideSales;
    }

    public EventEmbeddedBlock getEmbeddedBlock() {
        return embeddedBlock;
    }

    public void setEmbeddedBlock(EventEmbeddedBlock embeddedBlock) {
        this.embeddedBlock = embeddedBlock;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Date getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(Date createdDate) {
        this.createdDate = createdDate;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public int getLastId() {
        return lastId;
    }

    public void setLastId(int lastId) {
        this.lastId = lastId;
    }

    public String getBrandId() {
        return brandId;
    }

    public void setBrandId(String brandId) {
        this.brandId = brandId;
    }
}
