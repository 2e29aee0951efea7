/*
 * Holds one receipt's product record as sixteen strings and moves it between Android components as
 * a Parcelable. Every value is kept as text, amounts and dates included, with no parsing or
 * checking; the getters and setters only read and write the fields. writeToParcel and the Parcel
 * constructor must handle the fields in the same order, because a parcel stores them by position,
 * not by name. CREATOR calls that constructor when the system rebuilds the object.
 */
package com.garsatia.receipts;

import android.os.Parcel;
import android.os.Parcelable;

public class ReceiptsItemBean implements Parcelable {

    /**
     * Required by Parcelable: the system uses it to rebuild beans from a parcel and to allocate
     * arrays of them. newArray returns an array of the given size filled with nulls.
     */
    public static final Creator<ReceiptsItemBean> CREATOR = new Creator<ReceiptsItemBean>() {
        @Override
        public ReceiptsItemBean createFromParcel(Parcel in) {
            return new ReceiptsItemBean(in);
        }

        @Override
        public ReceiptsItemBean[] newArray(int size) {
            return new ReceiptsItemBean[size];
        }
    };
    /**
     * Fields are package-private, so other classes in this package can read and write them
     * directly without the accessors. Any of them may be null.
     */
    String ProdId;
    String ProdIdLocal;
    String BrandName;
    String ProdName;
    String Notes;
    String PurchasedFrom;
    String ServiceType;
    String CategoryName;
    /**
     * Dates are plain strings in whatever format callers store; nothing here compares or parses
     * them.
     */
    String PurchaseDate;
    String Duration;
    String WarrantyMonth;
    String ExpiryDate;
    String Color;
    String ProdType;
    /**
     * The amount is text as given, and no number format is enforced; the currency code is kept
     * separately in ProdCurrencyCode.
     */
    String ProdAmount;
    String ProdCurrencyCode;

    /**
     * Leaves every field null; callers fill them through the setters or direct field access.
     */
    public ReceiptsItemBean() {

    }

    /**
     * Reads the sixteen strings in exactly the order writeToParcel writes them, ProdId first and
     * ProdCurrencyCode last. A field added to one method but not the other shifts every later
     * value into the wrong field. Null strings survive the round trip, because readString returns
     * null where writeString stored a null.
     */
    protected ReceiptsItemBean(Parcel in) {
        ProdId = in.readString();
        ProdIdLocal = in.readString();
        BrandName = in.readString();
        ProdName = in.readString();
        Notes = in.readString();
        PurchasedFrom = in.readString();
        ServiceType = in.readString();
        CategoryName = in.readString();
        PurchaseDate = in.readString();
        Duration = in.readString();
        WarrantyMonth = in.readString();
        ExpiryDate = in.readString();
        Color = in.readString();
        ProdType = in.readString();
        ProdAmount = in.readString();
        ProdCurrencyCode = in.readString();
    }

    public String getProdCurrencyCode() {
        return ProdCurrencyCode;
    }

    public void setProdCurrencyCode(String prodCurrencyCode) {
        ProdCurrencyCode = prodCurrencyCode;
    }

    public String getProdType() {
        return ProdType;
    }

    public void setProdType(String prodType) {
        ProdType = prodType;
    }

    public String getProdAmount() {
        return ProdAmount;
    }

    public void setProdAmount(String prodAmount) {
        ProdAmount = prodAmount;
    }

    public String getColor() {
        return Color;
    }

    public void setColor(String color) {
        Color = color;
    }

    public String getProdId() {
        return ProdId;
    }

    public void setProdId(String prodId) {
        ProdId = prodId;
    }

    public String getProdIdLocal() {
        return ProdIdLocal;
    }

    public void setProdIdLocal(String prodIdLocal) {
        ProdIdLocal = prodIdLocal;
    }

    public String getBrandName() {
        return BrandName;
    }

    public void setBrandName(String brandName) {
        BrandName = brandName;
    }

    public String getProdName() {
        return ProdName;
    }

    public void setProdName(String prodName) {
        ProdName = prodName;
    }

    public String getNotes() {
        return Notes;
    }

    public void setNotes(String notes) {
        Notes = notes;
    }

    public String getPurchasedFrom() {
        return PurchasedFrom;
    }

    public void setPurchasedFrom(String purchasedFrom) {
        PurchasedFrom = purchasedFrom;
    }

    public String getServiceType() {
        return ServiceType;
    }

    public void setServiceType(String serviceType) {
        ServiceType = serviceType;
    }

    public String getCategoryName() {
        return CategoryName;
    }

    public void setCategoryName(String categoryName) {
        CategoryName = categoryName;
    }

    public String getPurchaseDate() {
        return PurchaseDate;
    }

    public void setPurchaseDate(String purchaseDate) {
        PurchaseDate = purchaseDate;
    }

    public String getDuration() {
        return Duration;
    }

    public void setDuration(String duration) {
        Duration = duration;
    }

    public String getWarrantyMonth() {
        return WarrantyMonth;
    }

    public void setWarrantyMonth(String warrantyMonth) {
        WarrantyMonth = warrantyMonth;
    }

    public String getExpiryDate() {
        return ExpiryDate;
    }

    public void setExpiryDate(String expiryDate) {
        ExpiryDate = expiryDate;
    }

    /**
     * 0 means the parcel carries no file descriptors or other special objects.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ProdId);
        dest.writeString(ProdIdLocal);
        dest.writeString(BrandName);
        dest.writeString(ProdName);
        dest.writeString(Notes);
        dest.writeString(PurchasedFrom);
        dest.writeString(ServiceType);
        dest.writeString(CategoryName);
        dest.writeString(PurchaseDate);
        dest.writeString(Duration);
        dest.writeString(WarrantyMonth);
        dest.writeString(ExpiryDate);
        dest.writeString(Color);
        dest.writeString(ProdType);
        dest.writeString(ProdAmount);
        dest.writeString(ProdCurrencyCode);

    }
}
