/*
 * Data holder for a trip invoice. Every field is a public String with a matching getter and
 * setter, so callers can use either route and both reach the same value. No parsing or checking
 * happens here: amounts, dates and flags stay as the text they were set with.
 */
package com.garsatia.utils;

public class TripInvoice {

    /**
     * Read and written either directly or through getInv_id and setInv_id; nothing in this class
     * fills it, so it is null until set.
     */
    public String inv_id;
    public String inv_tripName;


    public String inv_trip_id;
    /**
     * Kept as text, so any sum or comparison must parse it first; the class never checks its
     * format.
     */
    public String inv_amount;
    public String inv_currancy;
    public String inv_category;
    public String inv_date;
    public String inv_paymentType;
    public String inv_created;
    public String inv_updated;
    /**
     * The flag fields inv_isdeleted and inv_isgst are Strings rather than booleans, and whatever
     * text they hold is passed on unchanged.
     */
    public String inv_isdeleted;
    public String inv_summary;
    public String inv_isgst;

    public String getInv_id() {
        return inv_id;
    }

    public String getInv_tripName() {
        return inv_tripName;
    }

    public void setInv_tripName(String inv_tripName) {
        this.inv_tripName = inv_tripName;
    }

    public void setInv_id(String inv_id) {
        this.inv_id = inv_id;
    }

    public String getInv_trip_id() {
        return inv_trip_id;
    }

    public void setInv_trip_id(String inv_trip_id) {
        this.inv_trip_id = inv_trip_id;
    }

    public String getInv_amount() {
        return inv_amount;
    }

    public void setInv_amount(String inv_amount) {
        this.inv_amount = inv_amount;
    }

    public String getInv_currancy() {
        return inv_currancy;
    }

    public void setInv_currancy(String inv_currancy) {
        this.inv_currancy = inv_currancy;
    }

    public String getInv_category() {
        return inv_category;
    }

    public void setInv_category(String inv_category) {
        this.inv_category = inv_category;
    }

    public String getInv_date() {
        return inv_date;
    }

    public void setInv_date(String inv_date) {
        this.inv_date = inv_date;
    }

    public String getInv_paymentType() {
        return inv_paymentType;
    }

    public void setInv_paymentType(String inv_paymentType) {
        this.inv_paymentType = inv_paymentType;
    }

    public String getInv_created() {
        return inv_created;
    }

    public void setInv_created(String inv_created) {
        this.inv_created = inv_created;
    }

    public String getInv_updated() {
        return inv_updated;
    }

    public void setInv_updated(String inv_updated) {
        this.inv_updated = inv_updated;
    }

    public String getInv_isdeleted() {
        return inv_isdeleted;
    }

    public void setInv_isdeleted(String inv_isdeleted) {
        this.inv_isdeleted = inv_isdeleted;
    }

    public String getInv_summary() {
        return inv_summary;
    }

    public void setInv_summary(String inv_summary) {
        this.inv_summary = inv_summary;
    }

    public String getInv_isgst() {
        return inv_isgst;
    }

    public void setInv_isgst(String inv_isgst) {
        this.inv_isgst = inv_isgst;
    }



}
