package com.garsatia.receipts;

/**
 * A country (entity) and the code of its currency, e.g. "Australia" and "AUD". Spinners show
 * it through toString().
 */
public class CurrencyBean {

    String Entity;
    String CountryCode;

    public CurrencyBean(String entity, String countryCode) {
        Entity = entity;
        CountryCode = countryCode;
    }

    public String getEntity() {
        return Entity;
    }

    /**
     * The currency code, e.g. "AUD".
     */
    public String getCountryCode() {
        return CountryCode;
    }

    @Override
    public String toString() {
        return Entity + " (" + CountryCode + ")";
    }
}
